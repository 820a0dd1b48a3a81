package com.zalnolia.divorceddadvocate.ui.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.CourseLessonList;
import com.zalnolia.divorceddadvocate.ui.activities.CourseLessonNavigationActivity;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lists the lessons of the module currently chosen in the host activity. The host must be a
 * CourseLessonNavigationActivity, because every cast to it throws ClassCastException otherwise.
 */
public final class CourseLessonListFragment extends Fragment {
   private RecyclerView recyclerView;
   private SwipeRefreshLayout swipeRefreshLayout;
   private ImageView moduleImage;
   private TextView emptyTextView;

   /**
    * Rebuilds the whole list from the activity's current module on each call, so a module picked
    * on the module tab shows up here.
    */
   private final void populateFields() {
      String imageUrl = ((CourseLessonNavigationActivity)this.requireActivity()).getCurrentModule().getFormatImageUrl();
      ImageView moduleImageView = this.moduleImage;
      if (moduleImageView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("moduleImage");
         moduleImageView = null;
      }

      ExtensionKt.loadImageFromUrl(moduleImageView, imageUrl, R.drawable.default_not_available);
      List<CourseLessonList> lessons = ((CourseLessonNavigationActivity)this.requireActivity()).getLessons();
      String modId = ((CourseLessonNavigationActivity)this.requireActivity()).getCurrentModule().getId();
      // sorted() uses natural ordering, so CourseLessonList must implement Comparable or this
      // throws ClassCastException. Collections.sort below is stable, so lessons with equal drip
      // sequence or order keep this first ordering.
      List<CourseLessonList> modLessons = lessons.stream().filter(lesson -> populateFields$lambda_0(modId, lesson)).sorted().collect(Collectors.toList());
      // Drip courses are ordered by drip sequence, all others by lesson order
      if (((CourseLessonNavigationActivity)this.requireActivity()).isDrip()) {
         // A list of zero or one lesson is already in order, so the sort is skipped.
         if (modLessons.size() > 1) {
            Collections.sort(modLessons, new Comparator<CourseLessonList>() {
               @Override
               public final int compare(CourseLessonList t1, CourseLessonList t2) {
                  return ComparisonsKt.compareValues(t1.getDrip_sequence(), t2.getDrip_sequence());
               }
            });
         }
      } else if (modLessons.size() > 1) {
         Collections.sort(modLessons, new Comparator<CourseLessonList>() {
            @Override
            public final int compare(CourseLessonList t1, CourseLessonList t2) {
               return ComparisonsKt.compareValues(t1.getOrder(), t2.getOrder());
            }
         });
      }

      RecyclerView lessonRecyclerView = this.recyclerView;
      if (lessonRecyclerView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
         lessonRecyclerView = null;
      }

      Intrinsics.checkNotNullExpressionValue(modLessons, "modLessons");
      // A new adapter is set even when the list is empty, so rows from a previously shown module
      // are cleared.
      lessonRecyclerView.setAdapter(new CourseLessonListFragment.LessonAdapter(modLessons));
      RecyclerView listView;
      TextView emptyView;
      // Exactly one of the list and the empty message is visible. Each branch sets both views,
      // because a view hidden on one call must be shown again on a later one.
      if (modLessons.isEmpty()) {
         listView = this.recyclerView;
         if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            listView = null;
         }

         listView.setVisibility(View.GONE);
         emptyView = this.emptyTextView;
         if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyTextView");
            emptyView = null;
         }

         emptyView.setVisibility(View.VISIBLE);
      } else {
         listView = this.recyclerView;
         if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            listView = null;
         }

         listView.setVisibility(View.VISIBLE);
         emptyView = this.emptyTextView;
         if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyTextView");
            emptyView = null;
         }

         emptyView.setVisibility(View.GONE);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_course_lesson_list, container, false);
      View findViewById = view.findViewById(R.id.recycler_view);
      Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.recycler_view)");
      this.recyclerView = (RecyclerView)findViewById;
      findViewById = view.findViewById(R.id.swipeContainer);
      Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.swipeContainer)");
      this.swipeRefreshLayout = (SwipeRefreshLayout)findViewById;
      findViewById = view.findViewById(R.id.module_image);
      Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.module_image)");
      this.moduleImage = (ImageView)findViewById;
      findViewById = view.findViewById(R.id.empty);
      Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.empty)");
      this.emptyTextView = (TextView)findViewById;
      RecyclerView lessonRecyclerView = this.recyclerView;
      if (lessonRecyclerView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
         lessonRecyclerView = null;
      }

      lessonRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      TextView emptyView = this.emptyTextView;
      if (emptyView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("emptyTextView");
         emptyView = null;
      }

      emptyView.setText(this.getString(R.string.no_course_module_lesson_list_text));
      SwipeRefreshLayout refreshLayout = this.swipeRefreshLayout;
      if (refreshLayout == null) {
         Intrinsics.throwUninitializedPropertyAccessException("swipeRefreshLayout");
         refreshLayout = null;
      }

      // Pull to refresh is turned off, since the lessons come from the host activity and not from
      // a reload started here.
      refreshLayout.setEnabled(false);
      return view;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Refilling on every resume picks up a module chosen while this fragment was not showing.
      this.populateFields();
   }

   /**
    * Keeps a lesson only when its module id equals the current module's id.
    */
   private static final boolean populateFields$lambda_0(String $modID, CourseLessonList lesson) {
      Intrinsics.checkNotNullParameter($modID, "$modID");
      Intrinsics.checkNotNullParameter(lesson, "lesson");
      return Intrinsics.areEqual($modID, lesson.getModuleId());
   }

   /**
    * Adapter over a list that is already filtered and sorted; it does no sorting of its own.
    */
   private final class LessonAdapter extends RecyclerView.Adapter<LessonHolder> {
      private List<CourseLessonList> lessons;

      public LessonAdapter(List<CourseLessonList> lessons) {
         super();
         Intrinsics.checkNotNullParameter(lessons, "lessons");
         this.lessons = lessons;
      }

      public final List<CourseLessonList> getLessons() {
         return this.lessons;
      }

      public final void setLessons(List<CourseLessonList> lessons) {
         Intrinsics.checkNotNullParameter(lessons, "<set-?>");
         this.lessons = lessons;
      }

      @Override
      public int getItemCount() {
         return this.lessons.size();
      }

      @Override
      public CourseLessonListFragment.LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Intrinsics.checkNotNullParameter(parent, "parent");
         View view = CourseLessonListFragment.this.getLayoutInflater().inflate(R.layout.list_item_course_lesson, parent, false);
         CourseLessonListFragment fragment = CourseLessonListFragment.this;
         Intrinsics.checkNotNullExpressionValue(view, "view");
         return fragment.new LessonHolder(view);
      }

      @Override
      public void onBindViewHolder(CourseLessonListFragment.LessonHolder holder, int position) {
         Intrinsics.checkNotNullParameter(holder, "holder");
         holder.bind(this.lessons.get(position));
      }
   }

   /**
    * Row for one lesson. A click hands that lesson's id back to whoever started the host activity.
    */
   private final class LessonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final TextView titleTextView;
      private final TextView descrTextView;
      private final ImageView itemImage;
      private final ImageView completeImage;
      private CourseLessonList lesson;

      public LessonHolder(View view) {
         super(view);
         Intrinsics.checkNotNullParameter(view, "view");
         View titleView = this.itemView.findViewById(R.id.title);
         Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.title)");
         this.titleTextView = (TextView)titleView;
         titleView = this.itemView.findViewById(R.id.descr);
         Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.descr)");
         this.descrTextView = (TextView)titleView;
         titleView = this.itemView.findViewById(R.id.image);
         Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.image)");
         this.itemImage = (ImageView)titleView;
         titleView = this.itemView.findViewById(R.id.checkedIV);
         Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.checkedIV)");
         this.completeImage = (ImageView)titleView;
         this.itemView.setOnClickListener(this);
      }

      /**
       * Sets every field on each call because rows are reused for other lessons. The check mark
       * must be hidden again when an incomplete lesson lands in a row that showed a completed one.
       */
      public final void bind(CourseLessonList lessonItem) {
         Intrinsics.checkNotNullParameter(lessonItem, "lesson");
         this.lesson = lessonItem;
         this.titleTextView.setText(lessonItem.getTitle());
         this.descrTextView.setText(lessonItem.getDescr());
         ExtensionKt.loadImageFromUrl(this.itemImage, lessonItem.getFormatImageUrl(), R.drawable.default_image);
         ImageView checkImage;
         int visibility;
         if (lessonItem.isCompleted()) {
            Drawable background = this.completeImage.getBackground();
            Intrinsics.checkNotNullExpressionValue(background, "completeImage.background");
            ExtensionKt.setColorFilter(background, androidx.core.content.ContextCompat.getColor(CourseLessonListFragment.this.requireActivity(), R.color.medium));
            checkImage = this.completeImage;
            visibility = View.VISIBLE;
         } else {
            checkImage = this.completeImage;
            visibility = View.GONE;
         }

         checkImage.setVisibility(visibility);
      }

      @Override
      public void onClick(View view) {
         Intent resultIntent = new Intent();
         CourseLessonList currentLesson = this.lesson;
         if (currentLesson == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lesson");
            currentLesson = null;
         }

         // The key intent_lesson_id must match the one the caller reads from the result.
         resultIntent.putExtra("intent_lesson_id", currentLesson.getId());
         // -1 is the value of Activity.RESULT_OK. The host is finished straight after, so the
         // caller receives the chosen lesson id.
         CourseLessonListFragment.this.requireActivity().setResult(-1, resultIntent);
         CourseLessonListFragment.this.requireActivity().finish();
      }
   }
}
