/*
 * Screen that shows one of the signed-in user's personal lists (favourites, watched or
 * want-to-see, chosen by the 'TipoLista' intent extra) as a two-column grid. Loading goes through
 * GetListaPersonalizada, which calls back onBackgroundTaskCompleted with the items or null.
 * Tapping an item opens Ficha for a result. A 'recargaPersonalizada' string in the default
 * SharedPreferences acts as a reload flag. It is reset to 'false' on create and after each return
 * from Ficha, and a 'true' found on return triggers a reload. Nothing is loaded while no Firebase
 * user is signed in.
 */
package es.velmevex.decodesoft.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

public class ListaPersonalizadaUsuario extends AppCompatActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recView;
    private LisaPersonalizadaAdapter adaptador;
    /**
     * Backing list given to the adapter and indexed by the click handler. Results are copied into
     * it in place and followed by notifyDataSetChanged.
     */
    private ArrayList<Catalogo> datos = new ArrayList<>();
    /**
     * Holds the TipoLista extra. It chooses the title and is also sent unchanged as the server's
     * tipoLista.
     */
    private String tipoVista = "";
    private FirebaseAuth mAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_personalizada_usuario);
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        //Ponemos el tema correspondiente según la selección de usuario.
        cambiaTema();

        // Clears any reload flag left over from earlier, so that the first return from Ficha does
        // not reload unless something set it again.
        setCambiosBBDD(false);

        //Cogemos los datos del intent.
        tipoVista = getIntent().getStringExtra("TipoLista");

        String tituloVista;
        // A switch on a String throws if the extra is missing, so callers must always supply
        // TipoLista. Any value other than the three listed falls back to the plain app title.
        switch (tipoVista){
            case "favoritas":
                tituloVista = getString(R.string.misFavoritos);
                break;

            case "vistos":
                tituloVista = getString(R.string.vistos);
                break;

            case "quierover":
                tituloVista = getString(R.string.quieroVer);
                break;

            default:
                tituloVista = "VelmeVex";
                break;
        }

        getSupportActionBar().setTitle(tituloVista);


        recView = findViewById(R.id.RecView);
        recView.setHasFixedSize(true);

        adaptador = new LisaPersonalizadaAdapter(datos);
        adaptador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's adapter position is used as an index into datos, which is the
                // list the adapter was built with.
                Catalogo movie=datos.get(recView.getChildAdapterPosition(v));
                Intent intent = new Intent(v.getContext(), Ficha.class);
                intent.putExtra("Catalogo", movie);
                // The request code is not checked; any return from Ficha runs the reload check in
                // onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        recView.setAdapter(adaptador);
        recView.setLayoutManager(new GridLayoutManager(this, 2));


        mAuth = FirebaseAuth.getInstance();

        if(usuarioLogueado()){

            //Cargamos los datos de la base de datos con el usuario logueado.
            recargaDatos();
        }


        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if(usuarioLogueado()){
                    findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
                    recargaDatos();
                }
                // The swipe spinner stops at once, and the loading panel shows progress instead
                // until the callback hides it.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * Each call starts a new task. If refreshes overlap, each one calls back, and the last to
     * finish decides the grid, since the callback replaces the contents. getUsuario needs a
     * signed-in user, so callers check usuarioLogueado first.
     */
    private void recargaDatos(){
        //Cargamos los datos de la base de datos con el usuario logueado.
        new GetListaPersonalizada(this, getUsuario(), tipoVista).execute();
    }


    /**
     * Colours the action bar, status bar and background from the 'selectTheme' preference. 'light'
     * picks the light palette, and any other value, including unset, picks the dark default. It
     * only acts on Lollipop and later, where setStatusBarColor exists, and any exception is
     * swallowed so that theming cannot stop the screen from opening.
     */
    private void cambiaTema() {

        try {

            //Obtenemos la preferencia de tema del usuario.
            SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String codTema = mySharedPreferences.getString("selectTheme", "");

            //Ponemos el tema adecuado segün la selección del usuario.
            if (getSupportActionBar() != null) {
                if (codTema.equals("light")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Context context = getApplicationContext();
                        // Paleta de color claro
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimaryLight)));
                        Window window = getWindow();
                        // clear FLAG_TRANSLUCENT_STATUS flag:
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // finally change the color
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkLight));

                        ConstraintLayout layout = findViewById(R.id.backListaPersonalizada);
                        layout.setBackgroundColor(context.getResources().getColor(R.color.fondoPantallasLight));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Context context = getApplicationContext();
                        // Paleta de color oscura [Defecto]
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
                        Window window = getWindow();
                        // clear FLAG_TRANSLUCENT_STATUS flag:
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        // finally change the color
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));

                        ConstraintLayout layout = findViewById(R.id.backListaPersonalizada);
                        layout.setBackgroundColor(context.getResources().getColor(R.color.fondoPantallas));
                    }
                }
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Runs on the UI thread from GetListaPersonalizada. The loading panel is hidden in every case.
     * Null keeps the grid already shown, while an empty list clears it and shows a short toast.
     */
    void onBackgroundTaskCompleted(ArrayList<Catalogo> resultadoList) {
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        if (resultadoList == null) {
            // La carga falló (GetListaPersonalizada ya lo avisa): se conserva la lista mostrada.
            return;
        }
        datos.clear();
        datos.addAll(resultadoList);
        adaptador.notifyDataSetChanged();

        if(datos.size() == 0){
            Toast.makeText(getApplicationContext(), R.string.noElementosCorto, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean usuarioLogueado()
    {
        FirebaseUser currentUser = mAuth.getCurrentUser();

        if (currentUser == null)
        {
            return false;
        }

        return true;
    }


    /**
     * With no signed-in user, getCurrentUser returns null, so this must only follow a true
     * usuarioLogueado.
     */
    private String getUsuario() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        return currentUser.getUid();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With false, default values from the settings XML are written only if they have never
        // been applied, so existing choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        SharedPreferences miPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag is read as a string and compared with "true". A missing value reads as "" and
        // does not reload.
        String recargarDatos = miPref.getString("recargaPersonalizada", "");

        // Solo cargamos los datos si hay que recargarlos.
        if(recargarDatos.equals("true") && usuarioLogueado()){
            findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
            recargaDatos();
        }

        // The flag is reset after every check, so one change triggers at most one reload.
        setCambiosBBDD(false);

    }


    /**
     * Stores the flag as the strings "true" or "false", matching the getString read in
     * onActivityResult. commit writes synchronously, so the value is in place before the next
     * read.
     */
    void setCambiosBBDD(boolean pHayRecarga) {

        SharedPreferences miPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor miEditor = miPref.edit();

        if(pHayRecarga) {
            miEditor.putString("recargaPersonalizada", "true");
        } else {
            miEditor.putString("recargaPersonalizada", "false");
        }

        miEditor.commit();
    }
}
