/*
 * Extracts one frame from a document video's URL on a background thread and shows it in the row's
 * image view with Glide. The image is set only if the holder is still at the position it had when
 * the task was created.
 */
package app.adapters;

import com.bumptech.glide.Glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public class VideoThumbnailTask extends AsyncTask<Void, Integer, Bitmap>
{
	private final DocumentAdapter.DocumentViewHolder holder;
	private final DocumentAdapter adapter;
	private final int position;
	
	public VideoThumbnailTask(DocumentAdapter adapter, DocumentAdapter.DocumentViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
		// The position is read at construction, so the task must be created while the holder is
		// bound.
		this.position = holder.getAdapterPosition();
	}
	
	@Override
	protected Bitmap doInBackground(Void... voids)
	{
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(adapter.visibleDocuments.get(position).getUrl());
			bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			try {
				retriever.release();
			}
			catch (Exception ex) {
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		super.onPostExecute(bitmap);
		// A holder that was rebound to another row in the meantime keeps its current image.
		if (holder.getAdapterPosition() != position) {
			return;
		}
		Glide.with(holder.image.getContext()).load(bitmap).into(holder.image);
	}
}
