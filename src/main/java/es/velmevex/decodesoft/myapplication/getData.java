/*
 * Fetches a page of catalogue entries in the background and hands them to the calling activity.
 * doInBackground first reads a configuration JSON from URL_CONFIGURACION to learn the server base
 * URL and the image flag. It then queries that server with the paging, genre, search, country and
 * ordering values given to the constructor, and returns the raw response text. onPostExecute
 * parses that text into Catalogo objects and passes the list, or null after a parse error, to
 * caller.onBackgroundTaskCompleted. activoTrampeo and urlServidor are set in the background step
 * and read in onPostExecute, so the two phases depend on that order.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getData extends AsyncTask<String, String, String> {

    MainActivity caller;
    String ultimoID;
    static final int DURACION = 3000;
    // Configuración del servidor; la propiedad del sistema "servidor.configuracion" la cambia.
    static final String URL_CONFIGURACION = System.getProperty("servidor.configuracion", "http://203.0.113.10/netflix/getConfiguracion.php");
    HttpURLConnection urlConnection;
    String miGenero;
    String cadenaBusqueda;
    String titulo;
    String urlImagenCaratula;
    String urlEnlaceNetflix;
    String urlImagenGrande;
    String genero;
    String fechaAlta;
    String idNetflix;
    String sinopsis;
    String duracion;
    String anyo;
    String director;
    String valoracionNetflix;
    String valoracionImdb;
    String enlaceTrailer;
    String enlaceImdb;
    String sinopsisIngles;

    /**
     * Gets one Catalogo per entry in the response array.
     */
    private List<Catalogo> movieList = new ArrayList<Catalogo>();

    String codPais = "";
    int id;
    int activoTrampeo;
    int contadorPaginas;
    String urlServidor = "";
    String ordenacion = "";

    /**
     * Search and genre are stored raw here and URL-encoded only inside doInBackground.
     */
    getData(MainActivity caller, String pLastId, String pGenero, String pCadenaBusqueda, String pPais, String pOrdenacion, int pContadorPaginas) {
        this.caller = caller;
        this.ultimoID = pLastId;
        this.miGenero = pGenero;
        this.cadenaBusqueda = pCadenaBusqueda;
        this.codPais = pPais;
        this.ordenacion = pOrdenacion;
        this.contadorPaginas = pContadorPaginas;
    }

    @Override
    protected String doInBackground(String... params) {
        URL url;
        StringBuilder result = new StringBuilder();
        StringBuilder resultAux = new StringBuilder();

        try {
            BufferedReader reader;
            InputStream in;


            /*****************  Solicitar configuración *****************/
            url = new URL(URL_CONFIGURACION);
            urlConnection = (HttpURLConnection) url.openConnection();


            InputStream inAux = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader readerAux = new BufferedReader(new InputStreamReader(inAux));

            String lineAux;

            while ((lineAux=readerAux.readLine()) != null) {
                resultAux.append(lineAux);
            }

            // Primer elemento del array de configuración
            JSONObject jsonRootObject = new JSONObject(resultAux.toString());
            // Only the first configuration entry is read; an empty array throws JSONException,
            // which is caught below and leaves result empty.
            JSONArray jsonArray = jsonRootObject.getJSONArray("catalogos");
            JSONObject explrObject = jsonArray.getJSONObject(0);

            // A nonzero value makes onPostExecute use letrasPeque.png for both images instead of
            // each entry's own image links.
            activoTrampeo = explrObject.getInt("ActivoTrampeo");

            // urlServidor is joined to file names with no separator added, so it must end in a
            // slash for names such as retornaDatosMejoradoOrdenacion.php to resolve.
            urlServidor = explrObject.getString("UrlServidorNew");

            // URLEncoder uses form encoding, where a space becomes "+", and the replace turns that
            // into %20, so "la casa" becomes "la%20casa". The genre below is not given this
            // replace, so any space in it is sent as "+".
            cadenaBusqueda = URLEncoder.encode(cadenaBusqueda, "UTF-8").replace("+", "%20");
            miGenero = URLEncoder.encode(miGenero, "UTF-8");

            /*****************  Solicitar búsqueda *****************/
            url = new URL(urlServidor+"retornaDatosMejoradoOrdenacion.php?lastID=" + ultimoID + "&genero=" + miGenero + "&paramBusqueda=" + cadenaBusqueda + "&pais=" + codPais + "&ordenacion=" + ordenacion + "&contPaginas=" + contadorPaginas);
            // The configuration connection is closed before the field is reused, so the finally
            // block only disconnects the search connection.
            urlConnection.disconnect();
            urlConnection = (HttpURLConnection) url.openConnection();

            in = new BufferedInputStream(urlConnection.getInputStream());
            reader = new BufferedReader(new InputStreamReader(in));

            String line;

            // readLine drops line breaks, so the lines are joined directly, which leaves JSON
            // content intact.
            while ((line=reader.readLine()) != null) {
                result.append(line);
            }

            if (result.length() == 0){
                Log.e("Contador","");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            urlConnection.disconnect();
        }

        return result.toString();
    }


    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);

        try {
            // An empty string makes this constructor throw JSONException, which leads to the error
            // toast.
            JSONObject jsonRootObject = new JSONObject(result);
            JSONArray jsonArray = jsonRootObject.getJSONArray("catalogos");


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject explrObject = jsonArray.getJSONObject(i);

                titulo = explrObject.getString("Nombre");

                if (activoTrampeo == 0){
                    urlImagenCaratula = urlServidor + explrObject.getString("EnlaceImagen");
                    urlImagenGrande = urlServidor + explrObject.getString("EnlaceImagenGrande");
                }else{
                    urlImagenCaratula = urlServidor + "letrasPeque.png";
                    urlImagenGrande = urlServidor + "letrasPeque.png";
                }

                urlEnlaceNetflix = explrObject.getString("EnlaceNetflix");
                genero = explrObject.getString("Genero");
                fechaAlta = explrObject.getString("FechaAlta");
                idNetflix = explrObject.getString("IdNetflix");
                sinopsis = explrObject.getString("Sinopsis");
                duracion = explrObject.getString("Duracion");
                anyo = explrObject.getString("Anyo");
                // Id arrives as a string and is converted; a non-numeric value raises
                // NumberFormatException, which the JSONException catch below does not handle.
                id = Integer.parseInt(explrObject.getString("Id"));
                director = explrObject.getString("Director");
                valoracionNetflix = explrObject.getString("Valoracion_Netflix");
                valoracionImdb = explrObject.getString("Valoracion_IMDb");
                enlaceTrailer = explrObject.getString("Enlace_trailer");
                enlaceImdb = explrObject.getString("Enlace_IMDb");
                sinopsisIngles = explrObject.getString("Sinopsis_ingles");

                Catalogo miElemento = new Catalogo(titulo,urlImagenCaratula,urlImagenGrande,urlEnlaceNetflix,genero,fechaAlta,idNetflix,sinopsis,duracion,anyo,id,director,valoracionNetflix,valoracionImdb,enlaceTrailer,enlaceImdb,sinopsisIngles);
                movieList.add(miElemento);


            }

        } catch (JSONException e) {
            // Respuesta vacía o mal formada, o la petición falló: se avisa en vez de darla por una búsqueda sin resultados.
            Toast.makeText(caller, R.string.errorConexion, Toast.LENGTH_SHORT).show();
            // Setting the list to null discards any entries added before the failure, so the
            // caller can tell an error from an empty result.
            movieList = null;
        }

        // This runs on both paths: it gets null after a parse error, or otherwise the list, which
        // is empty when the array had no entries.
        caller.onBackgroundTaskCompleted(movieList);
    }
}
