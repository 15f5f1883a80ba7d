package es.velmevex.decodesoft.myapplication;

import static es.velmevex.decodesoft.myapplication.Espera.servidor;
import static es.velmevex.decodesoft.myapplication.Espera.tareas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FichaTest {
    private static final String IMAGEN = getData.URL_CONFIGURACION.replace("getConfiguracion.php", "pelicula.png");

    private static Ficha abre(Catalogo pElemento) throws Exception {
        // Como entre pantallas: el elemento va y vuelve por un Parcel.
        Parcel parcel = Parcel.obtain();
        pElemento.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ficha.class);
        intent.putExtra("Catalogo", Catalogo.CREATOR.createFromParcel(parcel));
        Ficha ficha = Robolectric.buildActivity(Ficha.class, intent).setup().get();
        tareas();
        return ficha;
    }

    private static Catalogo elemento(int pId) {
        return new Catalogo("Roma", IMAGEN, IMAGEN, "https://n/5", "Película", "2026-12-01", "805", "Sinopsis es",
                "135 min", "2018", pId, "Alfonso Cuarón", "4.2", "7.7", "https://trailer/5", "https://imdb/5", "Synopsis en");
    }

    private static String texto(Ficha pFicha, int pId) {
        return ((TextView) pFicha.findViewById(pId)).getText().toString();
    }

    private static boolean marcada(Ficha pFicha, int pId) {
        return ((ToggleButton) pFicha.findViewById(pId)).isChecked();
    }

    @Test
    public void muestraElElementoRecibido() throws Exception {
        Locale idioma = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            Ficha ficha = abre(elemento(5));
            assertEquals("Roma", texto(ficha, R.id.titulo));
            assertEquals("2018", texto(ficha, R.id.anyo));
            assertEquals("135 min", texto(ficha, R.id.duracion));
            assertEquals("Película", texto(ficha, R.id.genero));
            assertTrue(texto(ficha, R.id.director).endsWith("Alfonso Cuarón"));
            assertTrue(texto(ficha, R.id.valoracionNetflix).endsWith("4.2"));
            assertTrue(texto(ficha, R.id.valoracionImdb).endsWith("7.7"));
            assertEquals("Sinopsis es", texto(ficha, R.id.sinopsis));
            assertNotNull(((BitmapDrawable) ((ImageView) ficha.findViewById(R.id.imagenGrande)).getDrawable()).getBitmap());

            ficha.findViewById(R.id.trailer).performClick();
            Intent web = shadowOf(ficha).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("https://trailer/5", web.getDataString());
            ficha.findViewById(R.id.imdb).performClick();
            assertEquals("https://imdb/5", shadowOf(ficha).getNextStartedActivity().getDataString());
        } finally {
            Locale.setDefault(idioma);
        }
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("Synopsis en", texto(abre(elemento(5)), R.id.sinopsis));
    }

    @Test
    public void unaMarcaSeGuardaEnElServidorYSeVeAlVolver() throws Exception {
        String usuario = Espera.usuarioNuevo();
        Ficha ficha = abre(elemento(7));
        assertFalse(marcada(ficha, R.id.meGusta) || marcada(ficha, R.id.quieroVer) || marcada(ficha, R.id.visto));

        ficha.findViewById(R.id.meGusta).performClick();
        ficha.findViewById(R.id.visto).performClick();
        tareas();
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(ficha).getString("recargaPersonalizada", ""));
        assertTrue(servidor("getListaPersonalizada.php?tipoLista=favoritas&usuario=" + usuario).contains("\"Id\":\"7\""));
        assertTrue(servidor("getListaPersonalizada.php?tipoLista=quierover&usuario=" + usuario).contains("[]"));

        ficha = abre(elemento(7));
        assertTrue(marcada(ficha, R.id.meGusta));
        assertFalse(marcada(ficha, R.id.quieroVer));
        assertTrue(marcada(ficha, R.id.visto));

        ficha.findViewById(R.id.visto).performClick();
        tareas();
        assertFalse(marcada(abre(elemento(7)), R.id.visto));
    }

    @Test
    public void sinUsuarioNoHayMarcas() throws Exception {
        System.clearProperty("firebase.uid");
        assertEquals(View.GONE, abre(elemento(7)).findViewById(R.id.marcas).getVisibility());
    }
}
