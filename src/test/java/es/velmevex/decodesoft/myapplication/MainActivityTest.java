package es.velmevex.decodesoft.myapplication;

import static es.velmevex.decodesoft.myapplication.Espera.tareas;
import static es.velmevex.decodesoft.myapplication.Espera.titulos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity abre() throws Exception {
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        tareas();
        return actividad;
    }

    private static RecyclerView lista(MainActivity pActividad) {
        return pActividad.findViewById(R.id.RecView);
    }

    private static Menu menu(MainActivity pActividad) {
        return ((Toolbar) pActividad.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void muestraLaPrimeraPaginaDelServidor() throws Exception {
        JSONArray pagina = new JSONObject(Espera.servidor("retornaDatosMejoradoOrdenacion.php?contPaginas=1"))
                .getJSONArray("catalogos");
        List<String> esperados = new ArrayList<>();
        for (int i = 0; i < pagina.length(); i++) {
            esperados.add(pagina.getJSONObject(i).getString("Nombre"));
        }
        MainActivity actividad = abre();
        assertEquals(esperados, titulos(lista(actividad)));
        assertEquals(View.GONE, actividad.findViewById(R.id.loadingPanel).getVisibility());
    }

    @Test
    public void alFinalDeLaListaAnadeLaPaginaSiguienteHastaUnaVacia() throws Exception {
        MainActivity actividad = abre();
        assertEquals(8, titulos(lista(actividad)).size());
        lista(actividad).scrollBy(0, 100000);
        tareas();
        List<String> titulos = titulos(lista(actividad));
        assertEquals(12, titulos.size());
        assertEquals(12, titulos.stream().distinct().count());
        lista(actividad).scrollBy(0, 100000);
        tareas();
        lista(actividad).scrollBy(0, 100000);
        assertEquals(View.GONE, actividad.findViewById(R.id.loadingPanel).getVisibility());
        assertEquals(12, titulos(lista(actividad)).size());
    }

    @Test
    public void unaPaginaQueFallaSeAvisaYSePideDeNuevo() throws Exception {
        MainActivity actividad = abre();
        ProxySelector red = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                throw new IllegalStateException("sin red");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            lista(actividad).scrollBy(0, 100000);
            tareas();
        } finally {
            ProxySelector.setDefault(red);
        }
        assertEquals(actividad.getString(R.string.errorConexion), ShadowToast.getTextOfLatestToast());
        assertEquals(8, titulos(lista(actividad)).size());
        lista(actividad).scrollBy(0, -100);
        lista(actividad).scrollBy(0, 100000);
        tareas();
        assertEquals(12, titulos(lista(actividad)).size());
    }

    @Test
    public void laBusquedaSustituyeLaListaPorLasCoincidencias() throws Exception {
        MainActivity actividad = abre();
        SearchView buscador = (SearchView) menu(actividad).findItem(R.id.buscar).getActionView();
        buscador.setQuery("el", true);
        tareas();
        assertEquals(Arrays.asList("La casa de papel", "El hoyo", "El irlandés", "El caso Alcàsser"), titulos(lista(actividad)));
        buscador.setQuery("no existe", true);
        tareas();
        assertEquals(0, lista(actividad).getAdapter().getItemCount());
    }

    @Test
    public void generoPaisYOrdenGuardadosLleganAlServidor() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selectGenero", "Película").putString("selectPais", "ES")
                .putString("selectOrdenacion", "nombre").commit();
        assertEquals(Arrays.asList("El hoyo", "Mientras dure la guerra", "Roma"), titulos(lista(abre())));
    }

    @Test
    public void elMenuAbreLasListasYLosAjustesYUnaTarjetaSuFicha() throws Exception {
        MainActivity actividad = abre();
        String[] tipos = {"favoritas", "vistos", "quierover"};
        int[] opciones = {R.id.favoritas, R.id.vistos, R.id.quierover};
        for (int i = 0; i < tipos.length; i++) {
            menu(actividad).performIdentifierAction(opciones[i], 0);
            Intent lista = shadowOf(actividad).getNextStartedActivity();
            assertEquals(ListaPersonalizadaUsuario.class.getName(), lista.getComponent().getClassName());
            assertEquals(tipos[i], lista.getStringExtra("TipoLista"));
        }
        menu(actividad).performIdentifierAction(R.id.ajustes, 0);
        assertEquals(Ajustes.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());

        lista(actividad).getChildAt(1).performClick();
        Intent ficha = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Ficha.class.getName(), ficha.getComponent().getClassName());
        Catalogo elemento = ficha.getParcelableExtra("Catalogo");
        assertEquals(titulos(lista(actividad)).get(1), elemento.GetTitulo());
    }

    @Test
    public void laTarjetaMarcaLasNovedadesDeHoyYTraduceElGenero() {
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String img = getData.URL_CONFIGURACION.replace("getConfiguracion.php", "serie.png");
        List<Catalogo> elementos = Arrays.asList(
                new Catalogo("A", img, "", "", "Película", hoy, "", "", "", "", 1, "", "", "", "", "", ""),
                new Catalogo("B", img, "", "", "Documental", "2020-01-01", "", "", "", "", 2, "", "", "", "", "", ""));
        CatalogoAdapter adaptador = new CatalogoAdapter(elementos, RuntimeEnvironment.getApplication());
        FrameLayout padre = new FrameLayout(RuntimeEnvironment.getApplication());
        Locale idioma = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            CatalogoAdapter.CatalogoViewHolder tarjeta = adaptador.onCreateViewHolder(padre, 0);
            adaptador.onBindViewHolder(tarjeta, 0);
            assertTrue(tarjeta.iconoNovedad.getDrawable().getIntrinsicWidth() > 0);
            assertEquals("Film", tarjeta.genero.getText().toString());
            adaptador.onBindViewHolder(tarjeta, 1);
            assertTrue(tarjeta.iconoNovedad.getDrawable().getIntrinsicWidth() <= 0);
            assertEquals("Documentary", tarjeta.genero.getText().toString());
            Locale.setDefault(new Locale("es", "ES"));
            adaptador.onBindViewHolder(tarjeta, 0);
            assertEquals("Película", tarjeta.genero.getText().toString());
        } finally {
            Locale.setDefault(idioma);
        }
    }
}
