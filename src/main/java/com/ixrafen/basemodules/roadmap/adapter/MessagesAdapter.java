/*
 * Binds a list of Message objects to a RecyclerView, choosing one of five row layouts from each
 * message's integer type: 0 status, 1 text, 2 image or video, 3 station link, and any other value
 * a media download row. Text, image, link and media rows take their side and bubble shape from the
 * message's gravity and order through getBackground, and the last row gets an entry animation when
 * it is bound. Taps on text and image rows either reveal extra text and report the new height
 * through the message interface, or report the tap with "-1" or "1" and the position through the
 * toast interface. Media rows start, pause and resume PRDownloader downloads, keeping each item's
 * download state in its text field. The RecyclerView stored at attach time lets download progress
 * reach whichever row shows that item.
 */
package com.ixrafen.basemodules.roadmap.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.ixrafen.basemodules.roadmap.VideoViewActivity;
import com.ixrafen.basemodules.roadmap.model.Message;
import com.ixrafen.basemodules.util.URLSpanNoUnderline;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holders are typed as the base ViewHolder, so onBindViewHolder casts by view type; each holder
 * class must match the type value that onCreateViewHolder built it for.
 */
public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, exposed by getMessageArrayList; binding and download code change
     * its messages in place, and the captured positions index into it.
     */
    private List<Message> messageArrayList;
    private Context context;
    /**
     * Gets hideButton, setItemHeight, escapeStation and the download completion and failure
     * callbacks.
     */
    private RoadmapInterface.Message downloadInterface;
    private RoadmapInterface.Toast toast;
    /**
     * Stays null until onAttachedToRecyclerView runs; download progress callbacks read it to find
     * the row that is on screen.
     */
    private RecyclerView recyclerView;

    public MessagesAdapter(Context context, ArrayList<Message> messageArrayList, RoadmapInterface.Message downloadInterface, RoadmapInterface.Toast toast) {
        this.context = context;
        this.messageArrayList = messageArrayList;
        this.downloadInterface = downloadInterface;
        this.toast = toast;

        // Sets up the PRDownloader singleton with its database option on, on every construction of
        // the adapter and before any download in downloadHandler.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(context, config);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The viewType comes from Message.getType through getItemViewType, so any value other than
        // 0 to 3, such as 4 or -1, inflates the media layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_roadmap_status, parent, false);
            return new StatusViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_roadmap_text, parent, false);
            return new TextViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_roadmap_image, parent, false);
            return new ImageViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_roadmap_link, parent, false);
            return new LinkViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_roadmap_media, parent, false);
            return new MediaViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The same value picks the branch in onBindViewHolder, so it has to agree with the layout
        // chosen in onCreateViewHolder.
        return messageArrayList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, final int p) {

        // Only the last position animates, so an appended message grows in, and a rebind of the
        // last row, for example from notifyItemChanged after a download, animates it again.
        if (p == messageArrayList.size() - 1)
            setAnimation(vh.itemView, messageArrayList.get(p));

        if (getItemViewType(p) == 0) {
            StatusViewHolder statusViewHolder = (StatusViewHolder) vh;

            if (messageArrayList.get(p).getText() != null) {
                statusViewHolder.text.setText(messageArrayList.get(p).getText());
            }
            // Status rows always get the centred background, whatever the message's gravity or
            // order.
            statusViewHolder.item.setBackground(context.getResources().getDrawable(R.drawable.circle_center_40));
        } else if (getItemViewType(p) == 1) {
            final TextViewHolder textViewHolder = (TextViewHolder) vh;

            // The extra section starts hidden on every bind, so a recycled holder that was
            // revealed for another item shows it hidden again.
            textViewHolder.linearLayout.setVisibility(View.INVISIBLE);

            if (messageArrayList.get(p).getText() != null) {
                textViewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
                textViewHolder.text.setLinkTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                // Newlines become <br /> because Html.fromHtml folds plain line breaks into
                // spaces; "a\nb" shows as two lines.
                textViewHolder.text.setText(Html.fromHtml(messageArrayList.get(p).getText().replace("\n", "<br />")));
                // Has to run after setText, since it reads the text back from the view and
                // replaces its link spans.
                stripUnderlines(textViewHolder.text);
                // A tap anywhere on the bubble is passed on to the text's click handler below.
                textViewHolder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textViewHolder.text.performClick();
                    }
                });
                textViewHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reveal branch runs when the question id is null or "-1", or on the
                        // last row; only the id "-1" really reveals. Traced: id "7" on the last
                        // row of 5 does nothing, the same id on row 2 reports the tap, and a null
                        // id does nothing on any row.
                        if ((messageArrayList.get(p).getQuestionPubId() == null || messageArrayList.get(p).getQuestionPubId().equals("-1")) || p == messageArrayList.size() - 1) {
                            if ((messageArrayList.get(p).getQuestionPubId() != null) && (messageArrayList.get(p).getQuestionPubId().equals("-1"))) {
                                // Replaces the text with the extra text, so getExtraText must not
                                // be null for a "-1" message.
                                textViewHolder.text.setText(Html.fromHtml(messageArrayList.get(p).getExtraText().replace("\n", "<br />")));
                                textViewHolder.linearLayout.setVisibility(View.VISIBLE);
                                textViewHolder.item.setBackground(null);
                                downloadInterface.hideButton();
                                // measure(0, 0) asks for an unspecified size on both axes, so the
                                // reported height is the bubble's natural height once the extra
                                // section is shown.
                                textViewHolder.item.measure(0, 0);
                                downloadInterface.setItemHeight(textViewHolder.item.getMeasuredHeight());
                            }
                        } else {
                            // Right-aligned messages report "-1", every other gravity reports "1",
                            // each together with the row position.
                            if (messageArrayList.get(p).getGravity() == Gravity.RIGHT) {
                                toast.showToast("-1", p);
                            } else {
                                toast.showToast("1", p);
                            }

                        }

                    }
                });
            }
            // Background and side are set on every text row, including rows whose text is null.
            textViewHolder.item.setBackground(getBackground(messageArrayList.get(p).getGravity(), messageArrayList.get(p).getOrder()));
            textViewHolder.parent.setGravity(messageArrayList.get(p).getGravity());
        } else if (getItemViewType(p) == 2) {

            final ImageViewHolder imageViewHolder = (ImageViewHolder) vh;

            imageViewHolder.linearLayout.setVisibility(View.INVISIBLE);

            Log.e("Image binde", messageArrayList.get(p).getExtra());

            // A video row needs extra text and an extra ending in ".mp4"; the extra text is loaded
            // as the picture and the tap opens VideoViewActivity with the extra passed as "url".
            if (messageArrayList.get(p).getExtraText() != null && messageArrayList.get(p).getExtra().endsWith(".mp4")) {
                Log.e("MP4", messageArrayList.get(p).getExtraText());
                Glide.with(imageViewHolder.image.getContext())
                        .load(messageArrayList.get(p).getExtraText())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageViewHolder.image);
                imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("url", messageArrayList.get(p).getExtra());
                        context.startActivity(intent);
                    }
                });
            } else {
                // For a plain image the extra itself is the source Glide loads.
                Glide.with(imageViewHolder.image.getContext())
                        .load(messageArrayList.get(p).getExtra())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imageViewHolder.image);
                // A holder recycled from a video item would still open that video
                imageViewHolder.image.setOnClickListener(null);
            }


            // The caption shows only when the message has text; without text it is GONE and no
            // handlers are set.
            if (messageArrayList.get(p).getText() != null) {
                imageViewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
                imageViewHolder.text.setLinkTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                imageViewHolder.text.setText(Html.fromHtml(messageArrayList.get(p).getText().replace("\n", "<br />")));
                stripUnderlines(imageViewHolder.text);
                imageViewHolder.text.setVisibility(View.VISIBLE);

                // Click handlers are attached only when a question id is present, so unlike text
                // rows a null id never reaches the reveal check.
                if (messageArrayList.get(p).getQuestionPubId() != null) {
                    imageViewHolder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageViewHolder.text.performClick();
                        }
                    });
                    imageViewHolder.text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // "-1" reveals the extra text and reports the height as text rows do;
                            // any other id reports the tap on rows other than the last and does
                            // nothing on the last one.
                            if (messageArrayList.get(p).getQuestionPubId().equals("-1")) {
                                imageViewHolder.text.setText(Html.fromHtml(messageArrayList.get(p).getExtraText().replace("\n", "<br />")));
                                imageViewHolder.linearLayout.setVisibility(View.VISIBLE);
                                imageViewHolder.item.setBackground(null);
                                downloadInterface.hideButton();
                                imageViewHolder.item.measure(0, 0);
                                downloadInterface.setItemHeight(imageViewHolder.item.getMeasuredHeight());
                            } else if (p != messageArrayList.size() - 1) {
                                Log.e("msg click", "in ediiiiiiiiiit");
                                if (messageArrayList.get(p).getGravity() == Gravity.RIGHT) {
                                    toast.showToast("-1", p);
                                } else {
                                    toast.showToast("1", p);
                                }
                            }
                        }
                    });
                }
            } else {
                imageViewHolder.text.setVisibility(View.GONE);
            }
            imageViewHolder.parent.setGravity(messageArrayList.get(p).getGravity());
            imageViewHolder.item.setBackground(getBackground(messageArrayList.get(p).getGravity(), messageArrayList.get(p).getOrder()));
        } else if (getItemViewType(p) == 3) {
            final LinkViewHolder linkViewHolder = (LinkViewHolder) vh;
            // The text "escape" makes a skip-station button; any other text is taken as a URI for
            // ACTION_VIEW, so the text must not be null here.
            if (messageArrayList.get(p).getText().equals("escape")) {
                linkViewHolder.fabExtra.setText("رد کردن ایستگاه");
                linkViewHolder.fab.setImageResource(R.drawable.ic_skip_station);
                linkViewHolder.fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The extra holds three integers joined by '&': "12&3&45" calls
                        // escapeStation(12, 3, 45). Fewer parts or a non-numeric part throws
                        // inside the click.
                        String[] ids = messageArrayList.get(p).getExtra().split("&");
                        downloadInterface.escapeStation(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]), Integer.parseInt(ids[2]));
                        Log.e("ESCAPE", ids[0] + " " + ids[1] + " " + ids[2]);
                    }
                });
            } else {
                linkViewHolder.fabExtra.setText("ورود به ایستگاه");
                linkViewHolder.fab.setImageResource(R.drawable.ic_station);
                linkViewHolder.fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If starting the activity fails, for example because nothing handles the
                        // URI, the throwable is printed so the tap does not crash the app.
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(messageArrayList.get(p).getText()));
                        try {
                            context.startActivity(i);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }

            // A tap on the bubble fires the button, whichever of the two actions was set.
            linkViewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkViewHolder.fab.performClick();
                }
            });
            linkViewHolder.parent.setGravity(messageArrayList.get(p).getGravity());
            linkViewHolder.item.setBackground(getBackground(messageArrayList.get(p).getGravity(), messageArrayList.get(p).getOrder()));
        } else {

            final MediaViewHolder mediaViewHolder = (MediaViewHolder) vh;

            // The extra text is recomputed on every bind from the extra's last path segment and is
            // also the file name downloadHandler saves to and checks.
            messageArrayList.get(p).setExtraText(filename(messageArrayList.get(p).getExtra()));
            mediaViewHolder.fabExtra.setText(messageArrayList.get(p).getExtraText());

            // Icon by state: null shows the download icon, "complete" the play icon, and a running
            // or paused id the cancel icon.
            if (messageArrayList.get(p).getText() == null) {
                mediaViewHolder.fab.setImageResource(android.R.drawable.stat_sys_download);
            } else if (messageArrayList.get(p).getText().equals("complete")) {
                mediaViewHolder.fab.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mediaViewHolder.fab.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            }
            // The bar shows while a download runs, not a paused one's or another row's
            String state = messageArrayList.get(p).getText();
            mediaViewHolder.progressBar.setVisibility(state != null && !state.equals("complete") && !state.endsWith(" ") ? View.VISIBLE : View.GONE);

            // The listener keeps this holder and position; downloadHandler reads and changes that
            // position's state.
            mediaViewHolder.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadHandler(mediaViewHolder, p);
                }
            });

            mediaViewHolder.parent.setGravity(messageArrayList.get(p).getGravity());
            mediaViewHolder.item.setBackground(getBackground(messageArrayList.get(p).getGravity(), messageArrayList.get(p).getOrder()));
        }
    }

    /**
     * Any gravity other than Gravity.RIGHT gets the left shapes. Order 0 picks "first", 1
     * "between", and any other value "last": LEFT with order 2 gives circle_left_last.
     */
    private Drawable getBackground(int gravity, int order) {
        if (gravity == Gravity.RIGHT) {
            if (order == 0) {
                return ContextCompat.getDrawable(context, R.drawable.circle_right_first);
            } else if (order == 1) {
                return ContextCompat.getDrawable(context, R.drawable.circle_right_between);
            } else {
                return ContextCompat.getDrawable(context, R.drawable.circle_right_last);
            }
        }
        if (order == 0) {
            return ContextCompat.getDrawable(context, R.drawable.circle_left_first);
        } else if (order == 1) {
            return ContextCompat.getDrawable(context, R.drawable.circle_left_between);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.circle_left_last);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after a notify call.
     */
    public List<Message> getMessageArrayList() {
        return messageArrayList;
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Saved for the progress callback, which looks up the holder by adapter position.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    // The message text holds the download state: null = not started, "complete" = done,
    // a download id = running, a download id followed by a space = paused.
    private void downloadHandler(final MediaViewHolder mediaViewHolder, final int p) {
        // Not started: shows the bar at 0 and the cancel icon, then downloads the extra into the
        // external storage root under the extra-text name. The id returned by start becomes the
        // text, so id 17 stores "17" and the item is now running.
        if (messageArrayList.get(p).getText() == null) {
            mediaViewHolder.progressBar.setVisibility(View.VISIBLE);
            mediaViewHolder.fab.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            mediaViewHolder.progressBar.setProgress(0);
            messageArrayList.get(p).setText(String.valueOf(PRDownloader.download(messageArrayList.get(p).getExtra(), Environment.getExternalStorageDirectory().getAbsolutePath(), messageArrayList.get(p).getExtraText())
                    .build()
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Percent done, rounded: 512 of 2048 bytes gives 25. The holder that
                            // shows this item now gets it, none while the item is off screen.
                            RecyclerView.ViewHolder shown = recyclerView.findViewHolderForAdapterPosition(p);
                            if (shown instanceof MediaViewHolder)
                                ((MediaViewHolder) shown).progressBar.setProgress((int) Math.round(((double) progress.currentBytes / progress.totalBytes) * 100.0));
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Reports the full path, the storage root, "/" and the extra-text file
                            // name, to the message interface.
                            downloadInterface.onDownloadCompleate(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + messageArrayList.get(p).getExtraText());
                            // This is set after the completion callback, so the next tap takes the
                            // "complete" branch and checks that the file exists. The rebind shows
                            // it on the row that holds this item now.
                            messageArrayList.get(p).setText("complete");
                            notifyItemChanged(p);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            // Failure resets the state to not started, so the next tap downloads
                            // again; the report joins the two flags with a space, such as "true
                            // false".
                            messageArrayList.get(p).setText(null);
                            notifyItemChanged(p);
                            downloadInterface.onDownloadFail(error.isConnectionError() + " " + error.isServerError());
                        }
                    })));
        } else if (messageArrayList.get(p).getText().equals("complete")) {
            // For a complete item the file is looked up again: if it exists its path is reported
            // once more, otherwise a toast shows and the state returns to null, and the rebind
            // turns the icon back to download.
            if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + messageArrayList.get(p).getExtraText()).exists())
                downloadInterface.onDownloadCompleate(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + messageArrayList.get(p).getExtraText());
            else {
                Toast.makeText(context, "فایل موجود نیست!", Toast.LENGTH_SHORT).show();
                messageArrayList.get(p).setText(null);
                notifyItemChanged(p);
            }
        } else if (messageArrayList.get(p).getText().endsWith(" ")) {
            mediaViewHolder.progressBar.setVisibility(View.VISIBLE);
            mediaViewHolder.fab.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            messageArrayList.get(p).setText(messageArrayList.get(p).getText().trim());
            PRDownloader.resume(Integer.valueOf(messageArrayList.get(p).getText()));
        } else {
            // Running: pauses the id in the text, then appends a space to mark it paused, "17"
            // becomes "17 ".
            mediaViewHolder.progressBar.setVisibility(View.GONE);
            mediaViewHolder.fab.setImageResource(android.R.drawable.stat_sys_download);
            PRDownloader.pause(Integer.valueOf(messageArrayList.get(p).getText()));
            messageArrayList.get(p).setText(messageArrayList.get(p).getText() + " ");
        }
    }

    private String filename(String url) {
        StringBuilder finalName = new StringBuilder();
        char[] tempName = new char[url.length()];
        for (int i = url.length() - 1; i >= 0; i--) {
            if (url.charAt(i) == '/') {
                // Every slot up to and including the slash is set to a space, so the filter below
                // skips it; each slot after the slash was filled by the loop, so no slot stays
                // unset.
                for (int j = 0; j <= i; j++) {
                    tempName[j] = ' ';
                }
                break;
            } else {
                tempName[i] = url.charAt(i);
            }
        }
        for (char x : tempName) {
            if (x != ' ') {
                finalName.append(x);
            }
        }
        return finalName.toString();
    }

    /**
     * Html.fromHtml turns anchors into URLSpans; each is swapped for a URLSpanNoUnderline with the
     * same URL over the same start and end, then the text is set back.
     */
    private void stripUnderlines(AppCompatTextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Fades the view in from alpha 0 to 1 while it grows from zero to full size about its
     * bottom-right corner, both over 500 ms.
     */
    public void setFadeOutAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        ScaleAnimation sanim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        sanim.setDuration(500);
        sanim.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sanim);
        animationSet.addAnimation(anim);
        view.startAnimation(animationSet);
    }

    /**
     * The pivot depends on the message: status rows grow from the centre, right-aligned rows from
     * the bottom-right corner, and LEFT rows with order 0 from the bottom-left. Order 1 scales
     * only the width from the left edge, and other orders grow from the top-left. Gravity is
     * compared with Gravity.LEFT exactly, so a value such as Gravity.START takes the bottom-right
     * branch.
     */
    private void setAnimation(View view, Message message) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        ScaleAnimation sanim;
        if (message.getType() == 0) {
            sanim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else if (message.getGravity() == Gravity.LEFT) {
            if (message.getOrder() == 0) {
                sanim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            } else if (message.getOrder() == 1) {
                sanim = new ScaleAnimation(0, 1, 1, 1);
            } else {
                sanim = new ScaleAnimation(0, 1, 0, 1);
            }
        } else {
            sanim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        }
        sanim.setDuration(500);
        sanim.setInterpolator(new AccelerateDecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sanim);
        animationSet.addAnimation(anim);
        view.startAnimation(animationSet);
    }

    /**
     * linearLayout is the extra section the reveal click shows, item is the bubble that gets the
     * background, and parent's gravity puts the bubble on its side.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView text;
        LinearLayout linearLayout;
        ConstraintLayout item;
        LinearLayout parent;

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.lil_roadmap_item_text);
            text = itemView.findViewById(R.id.txv_roadmap_item_text);
            parent = itemView.findViewById(R.id.roadmap_item_text_parent);
            item = itemView.findViewById(R.id.roadmap_item_text);
        }
    }

    /**
     * Holds the picture, its caption and the extra section the reveal click shows, plus the bubble
     * and the parent whose gravity places it.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView image;
        LinearLayout linearLayout;
        AppCompatTextView text;
        CardView cardView;
        LinearLayout parent;
        ConstraintLayout item;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imv_roadmap_item_image);
            linearLayout = itemView.findViewById(R.id.lil_roadmap_item_text);
            text = itemView.findViewById(R.id.txv_roadmap_item_image);
            cardView = itemView.findViewById(R.id.roadmap_item_image_cv);
            parent = itemView.findViewById(R.id.roadmap_item_image_parent);
            item = itemView.findViewById(R.id.roadmap_item_image);
        }
    }

    /**
     * Holds the download button, the file-name label under it and the progress bar that onProgress
     * updates.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView fabExtra;
        FloatingActionButton fab;
        ContentLoadingProgressBar progressBar;
        LinearLayout parent;
        ConstraintLayout item;

        MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            fabExtra = itemView.findViewById(R.id.txv_roadmap_item_media_fabextra);
            fab = itemView.findViewById(R.id.roadmap_item_media_fab);
            progressBar = itemView.findViewById(R.id.roadmap_item_media_prg);
            parent = itemView.findViewById(R.id.roadmap_item_media_parent);
            item = itemView.findViewById(R.id.roadmap_item_media);
        }
    }

    /**
     * Holds the station button and its label, which are set from the message text on every bind.
     */
    class LinkViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView fabExtra;
        FloatingActionButton fab;
        LinearLayout parent;
        ConstraintLayout item;

        LinkViewHolder(@NonNull View itemView) {
            super(itemView);
            fabExtra = itemView.findViewById(R.id.txv_roadmap_item_link_fabextra);
            fab = itemView.findViewById(R.id.roadmap_item_link_fab);
            parent = itemView.findViewById(R.id.roadmap_item_link_parent);
            item = itemView.findViewById(R.id.roadmap_item_link);
        }
    }

    /**
     * Holds the status text and the bubble that gets the fixed centred background.
     */
    class StatusViewHolder extends RecyclerView.ViewHolder {


        AppCompatTextView text;
        LinearLayout parent;
        ConstraintLayout item;

        StatusViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txv_roadmap_item_status);
            parent = itemView.findViewById(R.id.roadmap_item_status_parent);
            item = itemView.findViewById(R.id.roadmap_item_status);
        }
    }
}
