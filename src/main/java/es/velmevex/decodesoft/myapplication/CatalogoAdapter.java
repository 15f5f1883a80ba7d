/*
 * Feeds a list of Catalogo entries into a RecyclerView, one movie_list_row card per entry.
 * onCreateViewHolder inflates a card and, on Lollipop and later, colours its background and three
 * text views from the "selectTheme" preference. CatalogoViewHolder caches the row's views so
 * onBindViewHolder can fill them without further lookups. Binding shows the cover through Picasso,
 * the title and date, a new-item icon when the entry's date is today, and the genre translated on
 * English-language devices. The list is held by reference, not copied.
 */
package es.velmevex.decodesoft.myapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CatalogoAdapter extends RecyclerView.Adapter<CatalogoAdapter.CatalogoViewHolder> {

    private List<Catalogo> items;
    /**
     * Used only to give Picasso a context for loading images.
     */
    private Context context;

    public static class CatalogoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imagen;
        public ImageView iconoNovedad;
        public TextView nombre;
        public TextView fechaAlta;
        public TextView genero;



        public CatalogoViewHolder(View v) {
            super(v);

            // These lookups run once per inflated view; recycled holders reuse the references.
            imagen = v.findViewById(R.id.imagen);
            iconoNovedad = v.findViewById(R.id.imagenNovedad);
            nombre = v.findViewById(R.id.title);
            fechaAlta = v.findViewById(R.id.fechaAlta);
            genero = v.findViewById(R.id.genre);
        }
    }

    public CatalogoAdapter(List<Catalogo> items, Context pContext) {
        this.items = items;
        this.context = pContext;
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so the count follows the caller's shared list.
        return items.size();
    }

    @Override
    public CatalogoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.movie_list_row, viewGroup, false);

        //PARA CONSTRUIR LA TARJETA SEGUN SELECCION DEL TEMA EN PREFS
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(viewGroup.getContext());
        // A missing preference gives "", which falls to the else branch, so the dark colours are
        // the default. Only exactly "light" selects the light colours.
        String codTema = pref.getString("selectTheme", "");

        // Below API 21 neither branch runs, so cards keep the colours defined in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (codTema.equals("light")) {
                v.setBackgroundColor(v.getResources().getColor(R.color.fondoPantallasLight));

                TextView text = v.findViewById(R.id.genre);
                text.setTextColor(v.getResources().getColor(R.color.letrasListaLight));

                TextView text2 = v.findViewById(R.id.fechaAlta);
                text2.setTextColor(v.getResources().getColor(R.color.letrasListaLight));

                TextView text3 = v.findViewById(R.id.title);
                text3.setTextColor(v.getResources().getColor(R.color.letrasListaLight));

            }
            else {
                v.setBackgroundColor(v.getResources().getColor(R.color.fondoPantallas));

                TextView text = v.findViewById(R.id.genre);
                text.setTextColor(v.getResources().getColor(R.color.letrasLista));

                TextView text2 = v.findViewById(R.id.fechaAlta);
                text2.setTextColor(v.getResources().getColor(R.color.letrasLista));

                TextView text3 = v.findViewById(R.id.title);
                text3.setTextColor(v.getResources().getColor(R.color.letrasLista));

            }
        }



        return new CatalogoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CatalogoViewHolder viewHolder, int i) {

        Calendar c = Calendar.getInstance();  // RECOJO FECHA ACTUAL
        // Today's date as yyyy-MM-dd, e.g. 5 March gives "yyyy-03-05". FechaAlta must use the same
        // pattern or the comparison below never matches.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());


        // Uses exact string equality, so a FechaAlta with a time part or another format never
        // counts as new.
        if (items.get(i).GetFechaAlta().equals(formattedDate)) { //AÑADO CARATULA NOVEDAD SI LA HE AÑADIDO HOY
            viewHolder.iconoNovedad.setImageResource(R.mipmap.novedad);
        }
        else {
            // Clearing is needed because holders are recycled; without it a row would keep the
            // icon drawn for an earlier item.
            viewHolder.iconoNovedad.setImageBitmap(null);
        }

        // Picasso loads asynchronously and scales the image to 150x84 pixels before showing it. A
        // new request on a recycled ImageView replaces the earlier one.
        Picasso.with(context).load(items.get(i).GetUrlImagenCaratula())
                    .resize(150,84)
                    .into(viewHolder.imagen);

        viewHolder.nombre.setText(items.get(i).GetTitulo());
        viewHolder.fechaAlta.setText(items.get(i).GetFechaAlta());



        // PARA TRADUCIR EL GENERO
        String textoGenero="";



        // getDisplayLanguage() names the language in the default locale itself, so this matches
        // English locales such as en-US and en-GB.
        if (Locale.getDefault().getDisplayLanguage().equals("English")) {

            // Only three stored values map, e.g. "Serie" becomes "TV Shows". Any other value
            // leaves textoGenero empty, so the genre line shows blank.
            if (items.get(i).GetGenero().equals("Serie")) {
                textoGenero="TV Shows";
            }
            else if (items.get(i).GetGenero().equals("Película")) {
                textoGenero="Film";
            }
            else if (items.get(i).GetGenero().equals("Documental")) {
                textoGenero="Documentary";
            }

            viewHolder.genero.setText(textoGenero);

        }
        else {
            // Non-English devices show the stored genre unchanged.
            viewHolder.genero.setText(items.get(i).GetGenero());
        }


    }
}
