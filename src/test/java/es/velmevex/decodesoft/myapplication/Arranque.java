package es.velmevex.decodesoft.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the app's start (README). Robolectric plays Android's part: it launches the manifest's
 * launcher activity, lets the first load finish and saves the screen as target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        Intent inicio = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo lanzador = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(inicio, 0);
        Class<? extends Activity> clase = Class.forName(lanzador.activityInfo.name).asSubclass(Activity.class);
        Activity actividad = Robolectric.buildActivity(clase, inicio.setClassName(lanzador.activityInfo.packageName, lanzador.activityInfo.name)).setup().get();
        Espera.tareas();
        for (int i = 0; i < 20; i++) {  // las carátulas llegan en segundo plano (Picasso, por lotes cada 200 ms)
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View pantalla = actividad.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Pantalla guardada en target/pantalla.png");
    }
}
