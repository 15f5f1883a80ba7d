/*
 * Fetches the signed-in user's personal list of catalogue items in the background and hands it to
 * ListaPersonalizadaUsuario on the UI thread. doInBackground first calls getConfServidor, which
 * reads the configuration JSON and sets urlServidor and activoTrampeo. It then requests
 * getListaPersonalizada.php with the list type and user. onPostExecute parses the "catalogos"
 * array into Catalogo objects and passes them to the caller. The parsing depends on both fields
 * set during the configuration step, so that step has to finish first. A JSON error turns the
 * result into null, which the caller treats as a failed load.
 */
package es.velmevex.decodesoft.myapplication;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListaPersonalizada extends AsyncTask<String, String, String> {

    /**
     * Scratch fields that are overwritten for each JSON element before a Catalogo is built from
     * them; after the loop they hold only the last element's values.
     */
    private int id;
    private String titulo;
    private String urlImagenCaratula;
    private String urlImagenGrande;
    private String sinopsis;
    private String duracion;
    private String anyo;
    private String director;
    private String genero;
    private String enlaceTrailer;
    private String enlaceImdb;
    private String valoracionNetflix;
    private String valoracionImdb;
    private String idNetflix;
    private String fechaAlta;
    private String sinopsisIngles;
    private String urlEnlaceNetflix;

    /**
     * Collects the parsed items. It is replaced by null on a JSON error, so the caller can tell a
     * failure from a genuinely empty list.
     */
    private ArrayList<Catalogo> movieList = new ArrayList<>();

    private String urlServidor = "";
    /**
     * Shared by getConfServidor and doInBackground. Each one stores its own connection here and
     * disconnects it in its finally block, so the two requests run one after the other.
     */
    private HttpURLConnection urlConnection;
    private ListaPersonalizadaUsuario caller;
    private String usuario, tipoLista;
    /**
     * Set from the configuration's ActivoTrampeo. A value of 0 uses each item's own image paths,
     * and any other value substitutes one generic image; it keeps the int default of 0 if the
     * configuration never sets it.
     */
    private int activoTrampeo;

    GetListaPersonalizada(ListaPersonalizadaUsuario pCaller, String pUsuario, String pTipoLista) {
        caller = pCaller;
        usuario = pUsuario;
        tipoLista = pTipoLista;
    }

    @Override
    protected String doInBackground(String... args) {

        StringBuilder result = new StringBuilder();

        try {
            //Obtenemos los datos de configuración de la BBDD
            urlServidor = getConfServidor();

            // Each query value is URL-encoded so that spaces or '&' in the user id or list type
            // cannot split the query string.
            String tipoListaParam = URLEncoder.encode(tipoLista, "UTF-8");
            String usuarioParam = URLEncoder.encode(usuario, "UTF-8");
            String passParam = URLEncoder.encode("PASSW_PLACEHOLDER", "UTF-8");

            URL url = new URL(urlServidor + "getListaPersonalizada.php?tipoLista=" + tipoListaParam +"&usuario=" + usuarioParam + "&passw=" + passParam);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Lines are joined without separators, which the JSON parser does not need.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch ( Exception e ) {
            // Failures are only logged. Whatever text was read so far is returned, and an empty or
            // partial body later fails JSON parsing.
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }

        return result.toString();
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        try {
            // An empty body, such as one left by a failed request, throws JSONException here and
            // reaches the catch below.
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("catalogos");
            JSONObject explrObject;
            for (int i=0 ;i < jsonArray.length(); i++) {
                explrObject = jsonArray.getJSONObject(i);
                titulo = explrObject.getString("Nombre");

                if(activoTrampeo  == 0)
                {
                    // Image paths from the list are relative to the server base from the
                    // configuration and are simply appended to it.
                    urlImagenCaratula = urlServidor + explrObject.getString("EnlaceImagen");
                    urlImagenGrande = urlServidor + explrObject.getString("EnlaceImagenGrande");
                }
                else
                {
                    // En caso de estar el trampeo de imagenes activo cogemos una imagen genérica del servidor
                    urlImagenCaratula = urlServidor + "letrasPeque.png";
                    urlImagenGrande = urlServidor + "letrasPeque.png";
                }
                // getString throws on any missing key, so one incomplete element discards the
                // whole list, including items already added, because movieList becomes null.
                urlEnlaceNetflix = explrObject.getString("EnlaceNetflix");
                genero = explrObject.getString("Genero");
                fechaAlta = explrObject.getString("FechaAlta");
                idNetflix = explrObject.getString("IdNetflix");
                sinopsis = explrObject.getString("Sinopsis");
                duracion =  explrObject.getString("Duracion");
                anyo = explrObject.getString("Anyo");
                id = Integer.parseInt(explrObject.getString("Id"));
                director =  explrObject.getString("Director");
                valoracionNetflix = explrObject.getString("Valoracion_Netflix");
                valoracionImdb=  explrObject.getString("Valoracion_IMDb");
                enlaceTrailer = explrObject.getString("Enlace_trailer");
                enlaceImdb =  explrObject.getString("Enlace_IMDb");
                sinopsisIngles =  explrObject.getString("Sinopsis_ingles");
                Catalogo miElemento = new Catalogo(titulo, urlImagenCaratula, urlImagenGrande, urlEnlaceNetflix, genero, fechaAlta, idNetflix, sinopsis, duracion, anyo, id, director, valoracionNetflix, valoracionImdb, enlaceTrailer, enlaceImdb, sinopsisIngles);
                movieList.add(miElemento);
            }
        } catch (JSONException ex) {
            // Respuesta vacía o mal formada, o la petición falló: se avisa en vez de darla por una lista vacía.
            Toast.makeText(caller, R.string.errorConexion, Toast.LENGTH_SHORT).show();
            movieList = null;
        }

        // Reached on every path, with null after a parse error, so the caller always hides its
        // loading panel.
        caller.onBackgroundTaskCompleted(movieList);
    }

    /**
     * Downloads the configuration JSON, takes the first element of its catalogos array, sets
     * activoTrampeo and returns UrlServidorNew as the server base URL. On any failure it returns
     * an empty string.
     */
    private String getConfServidor() {

        String urlServidor = "";
        StringBuilder resultAux = new StringBuilder();

        try {

            URL url = new URL(getData.URL_CONFIGURACION);
            urlConnection = (HttpURLConnection) url.openConnection();

            InputStream inAux = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader readerAux = new BufferedReader(new InputStreamReader(inAux));
            String lineAux;
            while ((lineAux = readerAux.readLine()) != null) {
                resultAux.append(lineAux);
            }

            JSONObject explrObject = new JSONObject(resultAux.toString()).getJSONArray("catalogos").getJSONObject(0);
            // activoTrampeo is read before the URL, so it can already be changed even when reading
            // UrlServidorNew then fails.
            activoTrampeo = explrObject.getInt("ActivoTrampeo");
            urlServidor = explrObject.getString("UrlServidorNew");

        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        finally {
            urlConnection.disconnect();
        }

        return urlServidor;
    }
}
