package es.velmevex.decodesoft.myapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Locale;

public class Ficha extends AppCompatActivity implements View.OnClickListener {
    private Catalogo elemento;
    private ToggleButton meGusta, quieroVer, visto;
    private String usuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ficha);

        elemento = getIntent().getParcelableExtra("Catalogo");

        ((TextView) findViewById(R.id.titulo)).setText(elemento.GetTitulo());
        ((ImageView) findViewById(R.id.imagenGrande)).setImageBitmap(Catalogo.getBitmapFromURL(elemento.GetUrlImagenGrande()));
        ((TextView) findViewById(R.id.anyo)).setText(elemento.GetAnyo());
        ((TextView) findViewById(R.id.duracion)).setText(elemento.GetDuracion());
        ((TextView) findViewById(R.id.genero)).setText(elemento.GetGenero());
        ((TextView) findViewById(R.id.director)).setText(getString(R.string.director, elemento.GetDirector()));
        ((TextView) findViewById(R.id.valoracionNetflix)).setText(getString(R.string.valoracionNetflix, elemento.GetValoracionNetflix()));
        ((TextView) findViewById(R.id.valoracionImdb)).setText(getString(R.string.valoracionImdb, elemento.GetValoracionIMDb()));

        // La sinopsis en inglés cuando el idioma del dispositivo es el inglés, como el género en CatalogoAdapter.
        ((TextView) findViewById(R.id.sinopsis)).setText(Locale.getDefault().getDisplayLanguage().equals("English")
                ? elemento.GetSinopsisIngles() : elemento.GetSinopsis());

        findViewById(R.id.trailer).setOnClickListener(this);
        findViewById(R.id.imdb).setOnClickListener(this);

        meGusta = findViewById(R.id.meGusta);
        quieroVer = findViewById(R.id.quieroVer);
        visto = findViewById(R.id.visto);

        // Las marcas solo para el usuario logueado.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            findViewById(R.id.marcas).setVisibility(View.GONE);
        } else {
            usuario = currentUser.getUid();
            meGusta.setOnClickListener(this);
            quieroVer.setOnClickListener(this);
            visto.setOnClickListener(this);
            new Interaccion_BBDD(elemento.GetIdString(), usuario, "getmegusta", this).execute();
            new Interaccion_BBDD(elemento.GetIdString(), usuario, "getquierover", this).execute();
            new Interaccion_BBDD(elemento.GetIdString(), usuario, "getvisto", this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trailer:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(elemento.GetUrlTrailes())));
                break;
            case R.id.imdb:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(elemento.GetUrlImdb())));
                break;
            case R.id.meGusta:
                marca("megusta");
                break;
            case R.id.quieroVer:
                marca("marcaquierover");
                break;
            case R.id.visto:
                marca("marcavisto");
                break;
        }
    }

    private void marca(String pAccion) {
        new Interaccion_BBDD(elemento.GetIdString(), usuario, pAccion, this).execute();

        // La lista personalizada se recarga al volver a ella.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("recargaPersonalizada", "true").commit();
    }

    void onBackgroundTaskCompletedGetMeGusta(Boolean pMeGusta) {
        meGusta.setChecked(pMeGusta);
    }

    void onBackgroundTaskCompletedGetQuieroVer(Boolean pQuieroVer) {
        quieroVer.setChecked(pQuieroVer);
    }

    void onBackgroundTaskCompletedGetVisto(Boolean pVisto) {
        visto.setChecked(pVisto);
    }
}
