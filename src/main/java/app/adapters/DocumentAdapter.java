/*
 * Shows thumbnails of documents while keeping deleted ones in the backing list. documents holds
 * every entry with its deleted flag, and visibleDocuments is a filtered copy rebuilt after each
 * add or markDeleted; every position the RecyclerView sees indexes the filtered copy. Binding
 * picks a loader by what the document has: a server id, a local .mp4 path, or another local file
 * path. Taps and long taps go to DocumentItemClickListener and StatusLongClickListener, which
 * receive this adapter and the holder.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.response.BaseDocument;
import app.util.RequestFactory;

public class DocumentAdapter extends RecyclerView.Adapter {

    /**
     * Non-deleted entries of documents in their original order; it is replaced by a new list on
     * each rebuild, so a reference held elsewhere keeps the old contents.
     */
    public List<BaseDocument> visibleDocuments;
    public ArrayList<BaseDocument> documents;

    public DocumentClickListener listener;
    public boolean enabled;


    /**
     * documents must not be null, because the visible list is built from it before anything else
     * in the constructor runs.
     */
    public DocumentAdapter(ArrayList<BaseDocument> documents, DocumentClickListener listener) {
        this.documents = documents;
        rebuildVisibleList();
        this.listener = listener;
        this.enabled = true;
    }

    public void addDocument(BaseDocument document){

        documents.toString();
        documents.add(document);
        documents.toString();

        rebuildVisibleList();

        notifyDataSetChanged();

    }

    /**
     * Rebuilds in one pass: documents [a, b (deleted), c] gives visibleDocuments [a, c], so
     * position 1 now means c.
     */
    public final void rebuildVisibleList() {

        if(visibleDocuments!=null){
            visibleDocuments.size();
        }

        visibleDocuments = new ArrayList<>();

        for(int i=0; i<documents.size(); i++){

            if(!documents.get(i).isDeleted()){
                visibleDocuments.add(documents.get(i));
            }
        }
        visibleDocuments.size();

    }

    public ArrayList<BaseDocument> getDocuments() {
        // A null list gives a fresh empty list that is not stored, so adding to it does not reach
        // the adapter.
        return documents == null ? new ArrayList<BaseDocument>() : documents;
    }

    /**
     * Flags rather than removes, so the document stays in documents but leaves the visible list.
     * Only the first entry matching by url or by id is flagged; with no match nothing is flagged,
     * yet the list is still rebuilt and redrawn.
     */
    public void markDeleted(BaseDocument doc){

        for(int i=0; i<documents.size(); i++){

            if( (documents.get(i).getUrl() != null && documents.get(i).getUrl().equals(doc.getUrl())) ||
                (documents.get(i).getId() != null && documents.get(i).getId().equals(doc.getId()))
            ){
                documents.get(i).setDeleted(true);
                break;
            }
        }

        rebuildVisibleList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleDocuments == null ? 0 : visibleDocuments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder myHolder, int position) {

        DocumentViewHolder holder = (DocumentViewHolder) myHolder;

        visibleDocuments.size();


        // A non-empty id means the image is on the server, so it is fetched through the URL and
        // request wrapper built by RequestFactory, with a 300 ms cross-fade.
        if (visibleDocuments.get(position).getId() != null && !visibleDocuments.get(position).getId().isEmpty()) {
            RequestFactory.documentUrl(visibleDocuments.get(position).getId());
            Glide.with(holder.image.getContext())
                    .load(RequestFactory.glideUrl(RequestFactory.documentUrl(visibleDocuments.get(position).getId()), holder.image.getContext()))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(holder.image);
        }
        else if(visibleDocuments.get(position).getUrl().endsWith(".mp4")) {

            // Without an id, a path ending in .mp4 gets its thumbnail from VideoThumbnailTask;
            // this branch and the next need a non-null url.
            new VideoThumbnailTask(this,holder).execute();


        }
        else {
            // Any other document without an id is read as a local file path.
            Glide.with(holder.image.getContext()).load(new File(visibleDocuments.get(position).getUrl())).into(holder.image);
        }


        // A recycled holder may still carry the long-click listener of a document with status
        // text, so it is cleared before deciding again.
        holder.image.setOnLongClickListener(null);
        holder.image.setLongClickable(false);

        if(visibleDocuments.get(position).getStatus() != null &&
                visibleDocuments.get(position).getStatus().getImage() != null &&
                !visibleDocuments.get(position).getStatus().getImage().isEmpty()){

            holder.status.setVisibility(View.VISIBLE);

            Glide.with(holder.status.getContext())
                    .load(visibleDocuments.get(position).getStatus().getImage())
                    .into(holder.status);

            // The long tap is enabled only when the status also has text; a status with an image
            // but no text shows just the icon.
            if(visibleDocuments.get(position).getStatus().getText() != null && !visibleDocuments.get(position).getStatus().getText().isEmpty()){
                holder.image.setOnLongClickListener(new StatusLongClickListener(this,holder));
            }
        }
        else {
            holder.status.setVisibility(View.GONE);
        }

        holder.image.setOnClickListener(new DocumentItemClickListener(this,holder));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_uploaded, parent, false);
        return new DocumentViewHolder(view);
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder {


        public ImageView image;
        public ImageView status;

        public DocumentViewHolder(View itemview) {

            super(itemview);

            image = (ImageView) itemview.findViewById(R.id.image);
            status = (ImageView) itemview.findViewById(R.id.status);
        }
    }

    public interface DocumentClickListener{

        public void onClick(BaseDocument doc,int position, List<BaseDocument> list,boolean status);

    }

}
