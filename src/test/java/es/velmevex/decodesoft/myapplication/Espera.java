package es.velmevex.decodesoft.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers: wait for the app's AsyncTasks, call the stub server, read the cards. */
final class Espera {

    /** Waits until every AsyncTask queued so far has run, then delivers their results. */
    static void tareas() throws InterruptedException {
        CountDownLatch hecho = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(hecho::countDown);
        if (!hecho.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("las tareas no terminan");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GET on the stub server, e.g. "setMeGusta.php?elemento=1&usuario=u". */
    static String servidor(String pPeticion) throws Exception {
        String base = getData.URL_CONFIGURACION.replace("getConfiguracion.php", "");
        try (InputStream in = new URL(base + pPeticion).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String usuarioNuevo() {
        String uid = "prueba" + System.nanoTime();
        System.setProperty("firebase.uid", uid);
        return uid;
    }

    /** The title of each card, bound through the screen's own adapter. */
    static List<String> titulos(RecyclerView pLista) {
        RecyclerView.Adapter adaptador = pLista.getAdapter();
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < adaptador.getItemCount(); i++) {
            RecyclerView.ViewHolder tarjeta = adaptador.createViewHolder(pLista, 0);
            adaptador.bindViewHolder(tarjeta, i);
            titulos.add(((TextView) tarjeta.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titulos;
    }
}
