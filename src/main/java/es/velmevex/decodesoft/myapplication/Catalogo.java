/*
 * Holds one catalogue entry's details as strings plus a numeric id. An entry is built either from
 * seventeen constructor arguments or from a Parcel, so it can be passed between Android
 * components. writeToParcel and readFromParcel must stay in lockstep. A Parcel is read back by
 * position, so both methods handle the same seventeen strings in the same sequence, and any change
 * to one must be mirrored in the other. The static getBitmapFromURL downloads and decodes an image
 * over HTTP on whichever thread calls it, relaxing that thread's StrictMode policy first.
 */
package es.velmevex.decodesoft.myapplication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Catalogo implements Parcelable {
    //<editor-fold desc="Variables miembro">
    private int _ID;
    private String _Titulo;
    private String _UrlImagenCaratula;
    private Bitmap _ImagenCaratula;
    private String _UrlImagenGrande;
    private String _UrlEnlaceNetflix;
    private String _Anyo;
    private String _Duracion;
    private String _Sinopsis;
    private String _Genero;
    private String _FechaAlta;
    private String _IdNetflix;
    private String _Director;
    private String _ValoracionNetflix;
    private String _ValoracionIMDb;
    private String _UrlTrailer;
    private String _UrlIMDb;
    private String _SinopsisIngles;
    //</editor-fold>
    private String _IdString;

    //<editor-fold desc="GETS">
    public String GetSinopsisIngles() {return _SinopsisIngles;}

    public String GetDirector() {
        return _Director;
    }

    public String GetValoracionIMDb() {
        return _ValoracionIMDb;
    }

    public String GetValoracionNetflix() {
        return _ValoracionNetflix;
    }

    public String GetUrlTrailes() {
        return _UrlTrailer;
    }

    public String GetUrlImdb() {
        return _UrlIMDb;
    }

    public int GetId() {
        return _ID;
    }

    public String GetIdString() {
        return _IdString;
    }

    public String GetTitulo() {
        return _Titulo;
    }

    public String GetUrlImagenCaratula() {
        return _UrlImagenCaratula;
    }

    public String GetGenero() {
        return _Genero;
    }

    public String GetFechaAlta() {
        return _FechaAlta;
    }

    public String GetIdNetflix() {
        return _IdNetflix;
    }

    public String GetSinopsis() {
        return _Sinopsis;
    }

    public String GetDuracion() {
        return _Duracion;
    }

    public String GetAnyo() {
        return _Anyo;
    }

    public String GetUrlImagenGrande() {
        return _UrlImagenGrande;
    }

    public Bitmap GetImagenCaratula() {
        return _ImagenCaratula;
    }
    //</editor-fold>

    //<editor-fold desc="Constructor">
    public Catalogo(String pTitulo, String pUrlImagenCaratula, String pUrlImagenGrande, String pUrlEnlaceNetflix,
                    String pGenero, String pFechaAlta, String pIdNetflix, String pSinopsis, String pDuracion,
                    String pAnyo, int pId, String pDirector, String pValoracionNetflix,
                    String pValoracionIMDb, String pUrlTrailer, String pUrlIMDb, String pSinopsisIngles ) {
        super();

        this._ID = pId;
        this._Titulo = pTitulo;
        this._UrlImagenCaratula= pUrlImagenCaratula;
        this._UrlImagenGrande = pUrlImagenGrande;
        this._UrlEnlaceNetflix = pUrlEnlaceNetflix;
        this._Genero = pGenero;
        this._FechaAlta = pFechaAlta;
        this._IdNetflix = pIdNetflix;
        this._Sinopsis = pSinopsis;
        this._Duracion = pDuracion;
        this._Anyo = pAnyo;
        this._Director = pDirector;
        this._ValoracionIMDb = pValoracionIMDb;
        this._ValoracionNetflix = pValoracionNetflix;
        this._UrlTrailer = pUrlTrailer;
        this._UrlIMDb = pUrlIMDb;
        this._SinopsisIngles = pSinopsisIngles;

        // Keeps the id as text, e.g. pId 42 gives "42". This is the form of the id that
        // writeToParcel sends.
        this._IdString = String.valueOf(this._ID);
    }
    //</editor-fold>

    public static Bitmap getBitmapFromURL(String src) {
        // Permite la descarga en el hilo principal
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Replaces the calling thread's policy with one that permits everything, including network
        // access, so connect() below does not throw NetworkOnMainThreadException on the main
        // thread. The relaxed policy stays in place after this method returns.
        StrictMode.setThreadPolicy(policy);

        //<editor-fold desc="Cargar imagen desde la URL">
        Bitmap myBitmap = null;
        //</editor-fold>

        try {
            // A malformed src throws MalformedURLException, which is an IOException, so it lands
            // in the catch and returns null just like a failed connection.
            URL url = new URL(src);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // Blocks the calling thread until the connection is made or fails.
            conn.connect();


            InputStream input=conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so callers get
            // null for both network and decoding failures.
            myBitmap = BitmapFactory.decodeStream(input);
            // The stream and connection are closed only on this success path; an exception thrown
            // after connect skips both calls.
            input.close();
            conn.disconnect();
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }

        return myBitmap;

    }


    /**
     * Android looks this field up by name to rebuild Catalogo objects from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Catalogo> CREATOR = new Parcelable.Creator<Catalogo>() {
        public Catalogo createFromParcel(Parcel in) {
            return new Catalogo(in);
        }

        // Returns an array of nulls of the requested length, as the Creator contract expects.
        public Catalogo[] newArray(int size) {
            return new Catalogo[size];
        }
    };

    public Catalogo(Parcel in) {
        // These empty strings are placeholders only, because readFromParcel assigns every one of
        // these fields. A null that was written comes back as null, not as "".
        this._Titulo= new String();
        this._Sinopsis= new String();
        this._UrlImagenGrande= new String();
        this._UrlImagenCaratula= new String();
        this._Anyo= new String();
        this._Duracion= new String();
        this._Genero= new String();
        this._FechaAlta= new String();
        this._IdNetflix= new String();
        this._Director= new String();
        this._ValoracionNetflix= new String();
        this._ValoracionIMDb= new String();
        this._UrlTrailer= new String();
        this._UrlIMDb= new String();
        this._SinopsisIngles= new String();
        this._IdString= new String();

        readFromParcel(in);
    }

    /**
     * Zero means the flattened form holds no file descriptors, since every value written is a
     * plain string.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen strings in a fixed order. readFromParcel relies on that order by position,
     * so inserting, removing or reordering a write here needs the same change there.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_Titulo);
        dest.writeString(_Sinopsis);
        // _IdNetflix occupies both the third and the tenth slot. Both writes must be kept, or
        // every later field would shift by one on reading.
        dest.writeString(_IdNetflix);
        dest.writeString(_UrlImagenGrande);
        dest.writeString(_UrlImagenCaratula);
        dest.writeString(_Anyo);
        dest.writeString(_Duracion);
        dest.writeString(_Genero);
        dest.writeString(_FechaAlta);
        dest.writeString(_IdNetflix);
        dest.writeString(_Director);
        dest.writeString(_ValoracionNetflix);
        dest.writeString(_ValoracionIMDb);
        dest.writeString(_UrlTrailer);
        dest.writeString(_UrlIMDb);
        dest.writeString(_SinopsisIngles);
        dest.writeString(_IdString);

    }

    /**
     * Reads strictly by position, mirroring writeToParcel slot for slot.
     */
    private void readFromParcel(Parcel in) {
        this._Titulo = in.readString();
        this._Sinopsis = in.readString();
        this._IdNetflix= in.readString();
        this._UrlImagenGrande= in.readString();
        this._UrlImagenCaratula= in.readString();
        this._Anyo= in.readString();
        this._Duracion= in.readString();
        this._Genero= in.readString();
        this._FechaAlta= in.readString();
        // This second read of _IdNetflix runs later, so the tenth slot's value replaces the one
        // read from the third.
        this._IdNetflix= in.readString();
        this._Director= in.readString();
        this._ValoracionNetflix= in.readString();
        this._ValoracionIMDb= in.readString();
        this._UrlTrailer= in.readString();
        this._UrlIMDb= in.readString();
        this._SinopsisIngles= in.readString();
        this._IdString= in.readString();

    }
}
