/*
 * Shows the lessons of the module currently held by the host CourseLessonNavigationActivity and
 * reports the lesson the user taps back to that activity's caller. onCreateView binds the views
 * once, and each onResume runs populateFields. populateFields reads the module, its image and the
 * full lesson list from the host, keeps the lessons whose module id matches, orders them and
 * installs a fresh LessonAdapter. LessonAdapter hands each lesson to a LessonHolder, which draws
 * it and, on click, sets an OK result carrying the lesson id and finishes the host. Every access
 * casts requireActivity() to CourseLessonNavigationActivity, so the fragment only works inside
 * that activity.
 */
package com.zalnolia.divorceddadvocate.ui.fragments;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.comparisons.ComparisonsKt;

public final class CourseLessonListFragment extends Fragment {
   /**
    * These views are bound in onCreateView and read in populateFields; the fragment lifecycle runs
    * onCreateView before onResume, so they are set by the time they are used.
    */
   private RecyclerView recyclerView;
   private SwipeRefreshLayout swipeRefreshLayout;
   private ImageView moduleImage;
   private TextView emptyTextView;

   /**
    * Rebuilds the list from the host's current state on every call; a new adapter replaces the old
    * one instead of updating it, so nothing shown for an earlier module remains.
    */
   private final void populateFields() {
      String imageUrl = ((CourseLessonNavigationActivity)this.requireActivity()).getCurrentModule().getFormatImageUrl();
      ExtensionKt.loadImageFromUrl(this.moduleImage, imageUrl, R.drawable.default_not_available);
      List<CourseLessonList> lessons = ((CourseLessonNavigationActivity)this.requireActivity()).getLessons();
      String modId = ((CourseLessonNavigationActivity)this.requireActivity()).getCurrentModule().getId();
      // Keeps only lessons whose module id equals the current module's id, then sorts them by
      // CourseLessonList's natural ordering; Collections.sort below is stable, so lessons with
      // equal keys keep this natural order.
      List<CourseLessonList> modLessons = lessons.stream().filter(lesson -> isInModule(modId, lesson)).sorted().collect(Collectors.toList());
      // Drip courses are ordered by drip sequence, all others by lesson order
      if (((CourseLessonNavigationActivity)this.requireActivity()).isDrip()) {
         // With zero or one lesson there is nothing to order, so the sort is skipped.
         if (modLessons.size() > 1) {
            Collections.sort(modLessons, new Comparator<CourseLessonList>() {
               @Override
               public final int compare(CourseLessonList t1, CourseLessonList t2) {
                  // compareValues places a null drip sequence before any non-null one, so
                  // sequences null, 2, 1 end up ordered null, 1, 2.
                  return ComparisonsKt.compareValues(t1.getDrip_sequence(), t2.getDrip_sequence());
               }
            });
         }
      } else if (modLessons.size() > 1) {
         Collections.sort(modLessons, new Comparator<CourseLessonList>() {
            @Override
            public final int compare(CourseLessonList t1, CourseLessonList t2) {
               // Same rule on the order field: a null order sorts first, and the rest sort
               // ascending.
               return ComparisonsKt.compareValues(t1.getOrder(), t2.getOrder());
            }
         });
      }

      this.recyclerView.setAdapter(new LessonAdapter(modLessons));
      // A module with no lessons hides the list and shows the text set in onCreateView; the else
      // branch undoes that when lessons appear on a later resume.
      if (modLessons.isEmpty()) {
         this.recyclerView.setVisibility(View.GONE);
         this.emptyTextView.setVisibility(View.VISIBLE);
      } else {
         this.recyclerView.setVisibility(View.VISIBLE);
         this.emptyTextView.setVisibility(View.GONE);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Objects.requireNonNull(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_course_lesson_list, container, false);
      // Each lookup throws NullPointerException if the layout lacks the id, failing here rather
      // than later in populateFields.
      this.recyclerView = Objects.requireNonNull(view.findViewById(R.id.recycler_view));
      this.swipeRefreshLayout = Objects.requireNonNull(view.findViewById(R.id.swipeContainer));
      this.moduleImage = Objects.requireNonNull(view.findViewById(R.id.module_image));
      this.emptyTextView = Objects.requireNonNull(view.findViewById(R.id.empty));
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.emptyTextView.setText(this.getString(R.string.no_course_module_lesson_list_text));
      // Disabling the SwipeRefreshLayout turns off the pull gesture; the list is only refreshed
      // through onResume.
      this.swipeRefreshLayout.setEnabled(false);
      return view;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Repopulating on every resume picks up any change the host made to its current module or
      // lesson list since the last population.
      this.populateFields();
   }

   /**
    * Throws NullPointerException when the current module has no id; otherwise matches through
    * Objects.equals, so a lesson with a null module id never belongs to a module.
    */
   private static boolean isInModule(String modId, CourseLessonList lesson) {
      Objects.requireNonNull(modId, "modId");
      Objects.requireNonNull(lesson, "lesson");
      return Objects.equals(modId, lesson.getModuleId());
   }

   /**
    * Shows the list it was given by reference, without copying it.
    */
   private final class LessonAdapter extends RecyclerView.Adapter<LessonHolder> {
      private List<CourseLessonList> lessons;

      public LessonAdapter(List<CourseLessonList> lessons) {
         super();
         Objects.requireNonNull(lessons, "lessons");
         this.lessons = lessons;
      }

      public final List<CourseLessonList> getLessons() {
         return this.lessons;
      }

      public final void setLessons(List<CourseLessonList> lessons) {
         Objects.requireNonNull(lessons, "lessons");
         this.lessons = lessons;
      }

      @Override
      public int getItemCount() {
         return this.lessons.size();
      }

      @Override
      public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Objects.requireNonNull(parent, "parent");
         View view = CourseLessonListFragment.this.getLayoutInflater().inflate(R.layout.list_item_course_lesson, parent, false);
         return new LessonHolder(view);
      }

      @Override
      public void onBindViewHolder(LessonHolder holder, int position) {
         Objects.requireNonNull(holder, "holder");
         holder.bind(this.lessons.get(position));
      }
   }

   private final class LessonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final TextView titleTextView;
      private final TextView descrTextView;
      private final ImageView itemImage;
      private final ImageView completeImage;
      private CourseLessonList lesson;

      public LessonHolder(View view) {
         super(view);
         Objects.requireNonNull(view, "view");
         this.titleTextView = Objects.requireNonNull(this.itemView.findViewById(R.id.title));
         this.descrTextView = Objects.requireNonNull(this.itemView.findViewById(R.id.descr));
         this.itemImage = Objects.requireNonNull(this.itemView.findViewById(R.id.image));
         this.completeImage = Objects.requireNonNull(this.itemView.findViewById(R.id.checkedIV));
         this.itemView.setOnClickListener(this);
      }

      /**
       * Stores the lesson so onClick can read its id; holders are reused for other rows, so every
       * view is rewritten on each bind.
       */
      public final void bind(CourseLessonList lessonItem) {
         Objects.requireNonNull(lessonItem, "lessonItem");
         this.lesson = lessonItem;
         this.titleTextView.setText(lessonItem.getTitle());
         this.descrTextView.setText(lessonItem.getDescr());
         ExtensionKt.loadImageFromUrl(this.itemImage, lessonItem.getFormatImageUrl(), R.drawable.default_image);
         if (lessonItem.isCompleted()) {
            // Tints the check mark's background with the medium colour; requireNonNull throws if
            // the checkedIV view has no background drawable.
            ExtensionKt.setColorFilter(Objects.requireNonNull(this.completeImage.getBackground()), androidx.core.content.ContextCompat.getColor(CourseLessonListFragment.this.requireActivity(), R.color.medium));
            this.completeImage.setVisibility(View.VISIBLE);
         } else {
            // Hiding the check mark here matters because a recycled holder may still show it from
            // a completed lesson it bound before.
            this.completeImage.setVisibility(View.GONE);
         }
      }

      @Override
      public void onClick(View view) {
         Intent resultIntent = new Intent();
         // The id is stored under the key intent_lesson_id, which the receiving side has to use to
         // read it.
         resultIntent.putExtra("intent_lesson_id", this.lesson.getId());
         // The host is finished straight after, so the caller receives the chosen lesson id.
         CourseLessonListFragment.this.requireActivity().setResult(Activity.RESULT_OK, resultIntent);
         CourseLessonListFragment.this.requireActivity().finish();
      }
   }
}
