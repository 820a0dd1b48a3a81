/*
 * Turns a list of topics into a two-level expandable list, where each Topic row shows an image and
 * a title and each of its SubTopic rows shows a name beside a tinted arrow. The base adapter calls
 * the two create methods to inflate rows and the two bind methods to fill them, then reports taps
 * through onExpandableClick and onExpandedClick. A tap on a topic that has children rotates its
 * arrow. A tap on a subtopic opens a screen chosen by the subtopic's name, or else by the content
 * it carries, and listing screens also get the parent topic's id and title.
 */
package com.zalnolia.divorceddadvocate.ui.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zalnolia.divorceddadvocate.ExpertApplication;
import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.SubTopic;
import com.zalnolia.divorceddadvocate.data.Topic;
import com.zalnolia.divorceddadvocate.ui.activities.ArticleActivity;
import com.zalnolia.divorceddadvocate.ui.activities.ArticlesActivity;
import com.zalnolia.divorceddadvocate.ui.activities.AudiosActivity;
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity;
import com.zalnolia.divorceddadvocate.ui.activities.GalleriesActivity;
import com.zalnolia.divorceddadvocate.ui.activities.JournalsActivity;
import com.zalnolia.divorceddadvocate.ui.activities.LessonActivity;
import com.zalnolia.divorceddadvocate.ui.activities.LessonsActivity;
import com.zalnolia.divorceddadvocate.ui.activities.ProductsActivity;
import com.zalnolia.divorceddadvocate.ui.activities.ProfileActivity;
import com.zalnolia.divorceddadvocate.ui.activities.QuestionsActivity;
import com.zalnolia.divorceddadvocate.ui.activities.ResourcesActivity;
import com.zalnolia.divorceddadvocate.ui.activities.VideoActivity;
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity;
import com.zalnolia.divorceddadvocate.utilities.Constants;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * The generic arguments give the child item type first (SubTopic), then the parent type (Topic),
 * then the parent and child view holder types.
 */
public final class TopicAdapter extends ExpandableRecyclerViewAdapter<SubTopic, Topic, TopicAdapter.PViewHolder, TopicAdapter.CViewHolder> {
    public TopicAdapter(ArrayList<Topic> parents) {
        super(parents, ExpandableRecyclerViewAdapter.ExpandingDirection.VERTICAL);
        // Java requires super to run first, so a null list reaches the base constructor before
        // this check throws.
        Objects.requireNonNull(parents, "parents");
    }

    @Override
    public void onBindChildViewHolder(TopicAdapter.CViewHolder childViewHolder, SubTopic expandedType, Topic expandableType, int currentPosition) {
        Objects.requireNonNull(childViewHolder, "childViewHolder");
        Objects.requireNonNull(expandedType, "expandedType");
        Objects.requireNonNull(expandableType, "expandableType");
        // The arrow's background drawable is tinted on every bind, and requireNonNull throws if
        // that view has no background. The colour comes from the application context rather than
        // the row's own context.
        Drawable drawable = childViewHolder.itemView.findViewById(R.id.sideway_arrow).getBackground();
        Objects.requireNonNull(drawable);
        ExtensionKt.setColorFilter(drawable, ContextCompat.getColor(ExpertApplication.Companion.applicationContext(), R.color.dark));
        ((TextView)childViewHolder.itemView.findViewById(R.id.subtopic_name)).setText(expandedType.getName());
    }

    @Override
    public void onBindParentViewHolder(TopicAdapter.PViewHolder parentViewHolder, Topic expandableType, int currentPosition) {
        Objects.requireNonNull(parentViewHolder, "parentViewHolder");
        Objects.requireNonNull(expandableType, "expandableType");
        ImageView imageView = parentViewHolder.itemView.findViewById(R.id.image);
        Objects.requireNonNull(imageView);
        // The image is loaded from the topic's formatted URL through the loadImageFromUrl
        // extension, which is also given default_image.
        ExtensionKt.loadImageFromUrl(imageView, expandableType.getFormatImageUrl(), R.drawable.default_image);
        ((TextView)parentViewHolder.itemView.findViewById(R.id.topic)).setText(expandableType.getTopic());
    }

    @Override
    public TopicAdapter.CViewHolder onCreateChildViewHolder(ViewGroup child, int viewType) {
        Objects.requireNonNull(child, "child");
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the view itself; attaching here would add it twice.
        View view = LayoutInflater.from(child.getContext()).inflate(R.layout.list_item_subtopic, child, false);
        return new TopicAdapter.CViewHolder(view);
    }

    @Override
    public TopicAdapter.PViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        Objects.requireNonNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_topic, parent, false);
        return new TopicAdapter.PViewHolder(view);
    }

    @Override
    public void onExpandableClick(TopicAdapter.PViewHolder expandableViewHolder, Topic expandableType) {
        Objects.requireNonNull(expandableViewHolder, "expandableViewHolder");
        Objects.requireNonNull(expandableType, "expandableType");
        // Topics with no subtopics return early, so their arrow never turns.
        if(expandableType.getExpandingItems().size() == 0) return;
        // Turns from 360 to 180 degrees about the view's own centre (RELATIVE_TO_SELF with 0.5, 0.5),
        // which is half a turn over 300 ms.
        RotateAnimation anim = new RotateAnimation(360.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setDuration(300L);
        // With fillAfter the arrow stays at 180 degrees once the animation ends; without it the
        // arrow would snap back to its start. Every tap runs the same 360-to-180 turn, so a second
        // tap starts again from 360.
        anim.setFillAfter(true);
        expandableViewHolder.itemView.findViewById(R.id.list_item_arrow).startAnimation(anim);
    }

    @Override
    public void onExpandedClick(TopicAdapter.PViewHolder expandableViewHolder,
                                TopicAdapter.CViewHolder expandedViewHolder,
                                SubTopic expandedType,
                                Topic expandableType) {
        Objects.requireNonNull(expandableViewHolder, "expandableViewHolder");
        Objects.requireNonNull(expandedViewHolder, "expandedViewHolder");
        Objects.requireNonNull(expandedType, "expandedType");
        Objects.requireNonNull(expandableType, "expandableType");
        // Stays null only on the default branch, which returns before the shared extras below;
        // every other case assigns it.
        Intent intent = null;
        // A raw HashMap can go into an extra because HashMap is Serializable. It carries only
        // topic_id.
        HashMap options = new HashMap();
        // A Java switch on a String compares with equals and throws NullPointerException if
        // getName() returns null. Labels must match exactly, including case.
        switch (expandedType.getName()){
            case "Profile":
                intent = ProfileActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Products":
                intent = ProductsActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Resources":
                intent = ResourcesActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Articles":
                intent = ArticlesActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            // "Podcast/Audio" and "Audios" both open the same audio list screen.
            case "Podcast/Audio":
                intent = AudiosActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Questions":
                intent = QuestionsActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Journals":
                intent = JournalsActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Audios":
                intent = AudiosActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Videos":
                intent = VideosActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Galleries":
                intent = GalleriesActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            case "Lessons":
                intent = LessonsActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                break;
            // A name that matches no label is treated as a single content item. Video is checked
            // first, then article, then lesson, then the URL flag, and the first match wins. Each
            // of these branches starts its own activity and returns early, so none of them get the
            // topic extras. If nothing matches, the tap does nothing.
            default:
                if(expandedType.getVideo()!= null){
                    intent = VideoActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                        intent.putExtra("intent_video",expandedType.getVideo());
                        expandableViewHolder.getContainerView().getContext().startActivity(intent);
                }else if(expandedType.getArticle()!= null){
                    intent = ArticleActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                    intent.putExtra("intent_article",expandedType.getArticle());
                    expandableViewHolder.getContainerView().getContext().startActivity(intent);
                }else if(expandedType.getLesson()!= null){
                    intent = LessonActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext());
                    intent.putExtra("intent_lesson",expandedType.getLesson());
                    expandableViewHolder.getContainerView().getContext().startActivity(intent);
                }else if(expandedType.isUrl()){
                    // TextUtils.isEmpty is true for both null and "", so a subtopic flagged as a
                    // URL but with no address shows a toast instead of opening the browser.
                    if (TextUtils.isEmpty(expandedType.getUrl())) {
                        Toast toast = Toast.makeText(expandableViewHolder.getContainerView().getContext(), "This link is not setup...", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        // The raw string is parsed with Uri.parse; no scheme or format check is
                        // made here.
                        intent = BrowserActivity.Companion.newIntent(expandableViewHolder.getContainerView().getContext(), Uri.parse(expandedType.getUrl()));
                        expandableViewHolder.getContainerView().getContext().startActivity(intent);
                    }

                }
                return;
        }
        // Only the named listing cases reach this point. For example, tapping "Videos" under a
        // topic whose getId() is 7 and whose getTopic() is "Custody" opens VideosActivity with
        // intent_options {topic_id=7}, intent_title "Custody" and intent_list_type
        // TYPE_LIST_TOPIC.
        options.put("topic_id",expandableType.getId());
        intent.putExtra("intent_options",options);
        intent.putExtra("intent_title",expandableType.getTopic());
        intent.putExtra("intent_list_type", Constants.TYPE_LIST_TOPIC);
        expandableViewHolder.getContainerView().getContext().startActivity(intent);
    }

    /**
     * Adds nothing beyond the base holder. The adapter uses its getContainerView() as the context
     * source for starting activities and showing toasts.
     */
    public static final class PViewHolder extends ExpandableRecyclerViewAdapter.ExpandableViewHolder {
        public PViewHolder(View v) {
            super(v);
            Objects.requireNonNull(v, "v");
        }
    }

    /**
     * Holds a subtopic row. Binding finds its sideway_arrow and subtopic_name views through
     * itemView on every call.
     */
    public static final class CViewHolder extends ExpandableRecyclerViewAdapter.ExpandedViewHolder {
        public CViewHolder(View v) {
            super(v);
            Objects.requireNonNull(v, "v");
        }
    }
}
