/*
 * Rewrites an item label so a word the label view broke across lines is marked with a hyphen.
 * onPreExecute copies each line's start and end from the view's layout on the UI thread,
 * doInBackground rebuilds the text from those copies without touching the view, and onPostExecute
 * stores the result on the item and shows it. The word list from LabelSplitRunnable tells whole
 * words from fragments.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import money.whish.android.response.ItemResponse;

public class LabelWrapTask extends AsyncTask<Void, Integer, String> {
    public final ItemListAdapter3.ItemViewHolder holder;
    public final ArrayList words;
    public final ItemResponse item;
    /**
     * Filled in onPreExecute so that the background step reads only copies, never the view.
     */
    private int lineCount;
    private int[] lineStarts;
    private int[] lineEnds;
    private String text;

    public LabelWrapTask(ItemListAdapter3 adapter, ItemListAdapter3.ItemViewHolder holder, ArrayList words, ItemResponse item) {
        this.holder = holder;
        this.words = words;
        this.item = item;
    }

    @Override
    protected void onPreExecute() {
        lineCount = holder.label.getLineCount();
        text = holder.label.getText().toString();
        lineStarts = new int[lineCount];
        lineEnds = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            lineStarts[i] = holder.label.getLayout().getLineStart(i);
            lineEnds[i] = holder.label.getLayout().getLineEnd(i);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public String doInBackground(Void... voids) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> parts = new ArrayList<>();
        String finalText;
        // With one line or none, the label is returned unchanged.
        if (lineCount > 1) {
            for (int i = 0; i < lineCount; i++) {
                int lineStart = lineStarts[i];
                int lineEnd = lineEnds[i];
                CharSequence lineText = text.subSequence(lineStart, lineEnd);
                String[] lineWord = lineText.toString().split(" ");
                Collections.addAll(list, lineWord);
            }

            // a word missing from the original label was cut by the line wrap: mark the cut with a hyphen
            for (int i = 0; i < list.size(); i++) {
                String[] lineWords = list.get(i).split(" ");
                String lastWord = lineWords[lineWords.length - 1];
                // Example: words payment and hub, lines "Paym" and "ent hub". The list is Paym,
                // ent, hub; paym is not a word, so Paym becomes "Pay-" and its cut letter m joins
                // ent as "ment", skipping ent. hub is last and is kept, giving "Pay- ment hub".
                // The last word never gets a hyphen.
                if (i < list.size() - 1 && !words.contains(lastWord.toLowerCase())) {
                    String lastLetter = lastWord.substring(lastWord.length() - 1);
                    list.set(i, list.get(i).substring(0, list.get(i).length() - 1) + "-");
                    parts.add(list.get(i));
                    if (!words.contains((list.get(i + 1).toLowerCase()))) {
                        parts.add(lastLetter + list.get(i + 1));
                        i++;
                    } else {
                        parts.add(lastLetter);
                    }
                } else {
                    parts.add(list.get(i));
                }
            }
            // The parts are joined with single spaces.
            finalText = TextUtils.join(" ", parts);
        } else {
            finalText = item.getLabel();
        }
        return finalText;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty result leaves the label as it is, but the item is marked size-checked either
        // way.
        if (!s.isEmpty()) {
            item.setLabel(s);
            // The view is written only if it still shows the text read in onPreExecute, so a
            // holder rebound to another item in the meantime keeps that item's label.
            if (text.equals(holder.label.getText().toString())) {
                holder.label.setText(s);
            }
        }
        item.setSizeChecked(true);
    }
}
