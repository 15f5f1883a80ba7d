/*
 * Sends a single per-item user action to the server and reports query answers back to a Ficha
 * screen; the action sets or queries the like, want-to-see or watched mark. doInBackground reads
 * the configuration JSON for the server base URL, picks the PHP endpoint from _Accion, and returns
 * the response text, or null on any exception. onPostExecute shows a connection-error toast on
 * null. For the three get actions it reads the "mensaje" field and calls the matching Ficha
 * callback. Set actions and unknown actions produce no callback.
 */
package es.velmevex.decodesoft.myapplication;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Interaccion_BBDD extends AsyncTask<String, String, String> {

    static final int DURACION = 0;
    HttpURLConnection urlConnection;
    /**
     * Item id, user id and action name are fixed at construction and sent as the elemento, usuario
     * and action choice of the request.
     */
    private String _IDCatalogo;
    private String _Usuario;
    private String _Accion;
    Ficha caller;

    Interaccion_BBDD(String pIdCatalogo, String pUsuario, String pAccion, Ficha caller) {
        _IDCatalogo = pIdCatalogo;
        _Usuario = pUsuario;
        _Accion = pAccion;
        this.caller = caller;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        StringBuilder result = new StringBuilder();
        StringBuilder resultAux = new StringBuilder();

        try {
            //Obtenemos los datos de configuración de la BBDD

            URL url = new URL(getData.URL_CONFIGURACION);
            urlConnection = (HttpURLConnection) url.openConnection();

            InputStream inAux = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader readerAux = new BufferedReader(new InputStreamReader(inAux));
            String lineAux;
            while ((lineAux = readerAux.readLine()) != null) {
                resultAux.append(lineAux);
            }

            // Only the first element of the configuration's catalogos array is used.
            JSONObject explrObject = new JSONObject(resultAux.toString()).getJSONArray("catalogos").getJSONObject(0);
            String urlServidor = explrObject.getString("UrlServidorNew");

            URL urlAccion = null;
            // Matching is case-insensitive, so 'MeGusta' and 'megusta' both select setMeGusta.php.
            // Any other action returns an empty string before the second request, and
            // onPostExecute then does nothing.
            switch (_Accion.toLowerCase()) {
                case "megusta":
                    urlAccion = new URL(urlServidor + "setMeGusta.php?elemento=" + URLEncoder.encode(_IDCatalogo, "UTF-8") + "&usuario=" + URLEncoder.encode(_Usuario, "UTF-8") + "&passw=" + URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8"));
                    break;
                case "getmegusta":
                    urlAccion = new URL(urlServidor + "getMeGusta.php?elemento=" + URLEncoder.encode(_IDCatalogo, "UTF-8") + "&usuario=" + URLEncoder.encode(_Usuario, "UTF-8") + "&passw=" + URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8"));
                    break;
                case "marcaquierover":
                    urlAccion = new URL(urlServidor + "setQuieroVer.php?elemento=" + URLEncoder.encode(_IDCatalogo, "UTF-8") + "&usuario=" + URLEncoder.encode(_Usuario, "UTF-8") + "&passw=" + URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8"));
                    break;
                case "marcavisto":
                    urlAccion = new URL(urlServidor + "setVisto.php?elemento=" + URLEncoder.encode(_IDCatalogo, "UTF-8") + "&usuario=" + URLEncoder.encode(_Usuario, "UTF-8") + "&passw=" + URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8"));
                    break;
                case "getquierover":
                    urlAccion = new URL(urlServidor + "getQuieroVer.php?elemento=" + URLEncoder.encode(_IDCatalogo, "UTF-8") + "&usuario=" + URLEncoder.encode(_Usuario, "UTF-8") + "&passw=" + URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8"));
                    break;
                case "getvisto":
                    urlAccion = new URL(urlServidor + "getVisto.php?elemento=" + URLEncoder.encode(_IDCatalogo, "UTF-8") + "&usuario=" + URLEncoder.encode(_Usuario, "UTF-8") + "&passw=" + URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8"));
                    break;
                default:
                    return "";
            }

            // The configuration connection is closed before the field is reassigned, because the
            // finally block can only disconnect whichever connection the field holds last.
            urlConnection.disconnect();
            urlConnection = (HttpURLConnection) urlAccion.openConnection();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

        } catch ( Exception e ) {
            e.printStackTrace();
            // Returning null here, unlike the empty string for an unknown action, marks a failed
            // request for onPostExecute.
            return null;
        } finally {
            urlConnection.disconnect();
        }

        return result.toString();

    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        // La petición falló: se avisa en vez de dar la marca por guardada o por no puesta.
        if (result == null) {
            Toast.makeText(caller, R.string.errorConexion, Toast.LENGTH_SHORT).show();
            return;
        }

        // Each answer defaults to false, so a malformed reply or one without 'mensaje' is reported
        // as the mark not being set.
        Boolean meGusta = false;
        Boolean visto = false;
        Boolean quieroVer = false;

        // _Accion is lowercased again so that the branches accept the same spellings as the switch
        // in doInBackground.
        if (_Accion.toLowerCase().equals("getmegusta")) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only the exact string 'si' counts as set; any other value, such as 'SI' or 'no',
                // gives false.
                if (jsonObject.getString("mensaje").equals("si")) {
                    meGusta = true;
                }
            } catch (JSONException ex) {
                Log.e("Menu", ex.getMessage());
            }

            caller.onBackgroundTaskCompletedGetMeGusta(meGusta);
        }
        else if (_Accion.toLowerCase().equals("getquierover"))
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("mensaje").equals("si")) {
                    quieroVer = true;
                }
            } catch (JSONException ex) {
                Log.e("Menu", ex.getMessage());
            }

            caller.onBackgroundTaskCompletedGetQuieroVer(quieroVer);

        }
        else if(_Accion.toLowerCase().equals("getvisto"))
        {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("mensaje").equals("si")) {
                    visto = true;
                }
            } catch (JSONException ex) {
                Log.e("Menu", ex.getMessage());
            }

            caller.onBackgroundTaskCompletedGetVisto(visto);
        }
    }
}
