package es.velmevex.decodesoft.myapplication;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The list screen's cards: CatalogoAdapter builds and binds them, this adds a click listener on
 * each card. CatalogoAdapter needs a context, so it is created with the first card's parent's.
 */
public class LisaPersonalizadaAdapter extends RecyclerView.Adapter<CatalogoAdapter.CatalogoViewHolder> {

    private ArrayList<Catalogo> items;
    private CatalogoAdapter tarjetas;
    private View.OnClickListener listener;

    public LisaPersonalizadaAdapter(ArrayList<Catalogo> items) {
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener pListener) {
        this.listener = pListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CatalogoAdapter.CatalogoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (tarjetas == null) {
            tarjetas = new CatalogoAdapter(items, viewGroup.getContext());
        }
        CatalogoAdapter.CatalogoViewHolder tarjeta = tarjetas.onCreateViewHolder(viewGroup, i);
        tarjeta.itemView.setOnClickListener(listener);
        return tarjeta;
    }

    @Override
    public void onBindViewHolder(CatalogoAdapter.CatalogoViewHolder viewHolder, int i) {
        tarjetas.onBindViewHolder(viewHolder, i);
    }
}
