package es.velmevex.decodesoft.myapplication;

import static es.velmevex.decodesoft.myapplication.Espera.servidor;
import static es.velmevex.decodesoft.myapplication.Espera.tareas;
import static es.velmevex.decodesoft.myapplication.Espera.titulos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListaPersonalizadaUsuarioTest {

    private static ListaPersonalizadaUsuario abre(String pTipoLista) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListaPersonalizadaUsuario.class);
        intent.putExtra("TipoLista", pTipoLista);
        ListaPersonalizadaUsuario lista = Robolectric.buildActivity(ListaPersonalizadaUsuario.class, intent).setup().get();
        tareas();
        return lista;
    }

    private static RecyclerView tarjetas(Activity pLista) {
        return pLista.findViewById(R.id.RecView);
    }

    private static int color(int pColor) {
        return RuntimeEnvironment.getApplication().getResources().getColor(pColor);
    }

    @Test
    public void cadaListaMuestraLoQueElUsuarioMarco() throws Exception {
        String usuario = Espera.usuarioNuevo();
        servidor("setMeGusta.php?elemento=5&usuario=" + usuario);
        servidor("setMeGusta.php?elemento=10&usuario=" + usuario);
        servidor("setVisto.php?elemento=2&usuario=" + usuario);
        servidor("setQuieroVer.php?elemento=12&usuario=" + usuario);

        ListaPersonalizadaUsuario favoritas = abre("favoritas");
        assertEquals("Mis favoritos", favoritas.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Roma", "Icarus"), titulos(tarjetas(favoritas)));
        assertEquals(Collections.singletonList("Stranger Things"), titulos(tarjetas(abre("vistos"))));
        assertEquals(Collections.singletonList("Tiger King"), titulos(tarjetas(abre("quierover"))));

        tarjetas(favoritas).getChildAt(1).performClick();
        Intent ficha = shadowOf(favoritas).getNextStartedActivityForResult().intent;
        assertEquals(Ficha.class.getName(), ficha.getComponent().getClassName());
        assertEquals("10", ((Catalogo) ficha.getParcelableExtra("Catalogo")).GetIdString());
    }

    @Test
    public void unaListaVaciaLoAvisa() throws Exception {
        Espera.usuarioNuevo();
        abre("vistos");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noElementosCorto), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinUsuarioTirarParaRecargarNoCierraLaLista() throws Exception {
        System.clearProperty("firebase.uid");
        SwipeRefreshLayout refresco = (SwipeRefreshLayout) abre("favoritas").findViewById(R.id.swipeRefreshLayout);
        Field oyente = SwipeRefreshLayout.class.getDeclaredField("mListener");
        oyente.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) oyente.get(refresco)).onRefresh();
        assertFalse(refresco.isRefreshing());
    }

    @Test
    public void recargaAlVolverSoloSiHuboCambios() throws Exception {
        String usuario = Espera.usuarioNuevo();
        servidor("setVisto.php?elemento=1&usuario=" + usuario);
        ListaPersonalizadaUsuario lista = abre("vistos");
        tarjetas(lista).getChildAt(0).performClick();
        Intent ficha = shadowOf(lista).getNextStartedActivityForResult().intent;

        servidor("setVisto.php?elemento=3&usuario=" + usuario);
        shadowOf(lista).receiveResult(ficha, Activity.RESULT_CANCELED, null);
        tareas();
        assertEquals(1, titulos(tarjetas(lista)).size());

        // Así lo deja Ficha tras cambiar una marca.
        PreferenceManager.getDefaultSharedPreferences(lista).edit().putString("recargaPersonalizada", "true").commit();
        shadowOf(lista).receiveResult(ficha, Activity.RESULT_CANCELED, null);
        tareas();
        assertEquals(Arrays.asList("La casa de papel", "Élite"), titulos(tarjetas(lista)));
    }

    @Test
    public void elTemaClaroYElOscuroLleganALaListaYSusTarjetas() throws Exception {
        Espera.usuarioNuevo();
        String[] temas = {"light", "dark"};
        int[][] colores = {{R.color.fondoPantallasLight, R.color.colorPrimaryDarkLight, R.color.letrasListaLight},
                {R.color.fondoPantallas, R.color.colorPrimaryDark, R.color.letrasLista}};
        for (int i = 0; i < temas.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("selectTheme", temas[i]).commit();
            ListaPersonalizadaUsuario lista = abre("vistos");
            assertEquals(color(colores[i][0]), ((ColorDrawable) lista.findViewById(R.id.backListaPersonalizada).getBackground()).getColor());
            assertEquals(color(colores[i][1]), lista.getWindow().getStatusBarColor());
            RecyclerView.ViewHolder tarjeta = tarjetas(lista).getAdapter().createViewHolder(tarjetas(lista), 0);
            assertEquals(color(colores[i][0]), ((ColorDrawable) tarjeta.itemView.getBackground()).getColor());
            assertEquals(color(colores[i][2]), ((TextView) tarjeta.itemView.findViewById(R.id.title)).getCurrentTextColor());
        }
    }
}
