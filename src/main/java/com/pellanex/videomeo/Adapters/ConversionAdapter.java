/*
 * Each row is a text view showing one format string from items, and the list is held by reference.
 * A tap builds a dialog in code that holds a single-line text field. Only the Submit button passes
 * anything on; Cancel just dismisses the dialog. The context given to the constructor is used both
 * to build the dialog and as the ConversionActivity that receives the result.
 */
package com.pellanex.videomeo.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.videomeo.Activities.ConversionActivity;
import com.pellanex.videomeo.R;

import java.util.ArrayList;

/**
 * Lists the output formats as strings. Tapping a row asks for a name and hands the format and the
 * name to ConversionActivity.startConversion.
 */
public class ConversionAdapter extends RecyclerView.Adapter {
    /**
     * Each row's text comes from this list, and the same string is what startConversion receives
     * as the format.
     */
    ArrayList<String> items;
    Context context;
    Activity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a ConversionViewHolder through
        // createItemViewHolder.
        bindViewHolder((ConversionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ConversionAdapter(Context context, ArrayList<String> items, Activity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    public class ConversionViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ConversionViewHolder(View itemView) {
            super(itemView);
            // The view is looked up directly rather than through ButterKnife. If the layout lacks
            // this id, textView is null and setting the listener below throws.
            textView = itemView.findViewById(R.id.textview);

            // Only the text view reacts to taps, not the whole row. Each tap builds a fresh dialog
            // and text field, so nothing typed earlier carries over.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LinearLayout container = new LinearLayout(context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels, not dp: 50 on the left and right and 100 below, so
                    // the gap varies with screen density.
                    layoutParams.setMargins(50, 0, 50, 100);
                    final EditText input = new EditText(context);
                    input.setLayoutParams(layoutParams);
                    input.setGravity(Gravity.TOP | Gravity.START);
                    // Plain single-line text input that capitalizes the first letter of each
                    // sentence.
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    // setLines and setMaxLines together keep the field exactly one line high.
                    input.setLines(1);
                    input.setMaxLines(1);
                    container.addView(input, layoutParams);

                    builder.setMessage("New Name ");
                    builder.setTitle("Change video name");
                    builder.setView(container);

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is passed as typed and may be empty. The format comes
                            // from the row's position at Submit time; the context must be a
                            // ConversionActivity.
                            String name = input.getText().toString();
                            String format = items.get(getAdapterPosition());
                            ((ConversionActivity) context).startConversion(format, name);

                        }
                    });
                    // show builds and displays the dialog and returns at once; the result arrives
                    // later through the button listeners.
                    builder.show();
                }
            });


        }
    }

    public ConversionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params suited
        // to the RecyclerView without adding it; the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversion_item, parent, false);
        return new ConversionViewHolder(view);
    }

    public void bindViewHolder(ConversionViewHolder holder, int position) {
        // Rebinding only sets the text. The click listener was attached once per holder and reads
        // the position when tapped.
        holder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
