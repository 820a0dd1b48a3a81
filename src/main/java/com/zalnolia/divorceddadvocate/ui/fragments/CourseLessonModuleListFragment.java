/*
 * Lists the course modules held by the host CourseLessonNavigationActivity and, when one is
 * tapped, makes it the host's current module and asks the host to switch to the lesson tab. The
 * module list is read from the host in onCreateView and passed to a ModuleAdapter, which binds
 * each module to a ModuleHolder showing its name and image. CourseLessonListFragment reads
 * getCurrentModule each time it populates, so the module chosen here decides which lessons it
 * shows next.
 */
package com.zalnolia.divorceddadvocate.ui.fragments;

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
import com.zalnolia.divorceddadvocate.data.CourseModule;
import com.zalnolia.divorceddadvocate.ui.activities.CourseLessonNavigationActivity;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

import java.util.List;
import java.util.Objects;

public final class CourseLessonModuleListFragment extends Fragment {
   private RecyclerView recyclerView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Objects.requireNonNull(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_base_list, container, false);
      this.recyclerView = Objects.requireNonNull(view.findViewById(R.id.recycler_view));
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      // Read once per view creation, unlike the lesson list, which reloads on each resume; a
      // change to the host's modules shows only after the view is recreated.
      List<CourseModule> modules = ((CourseLessonNavigationActivity)this.requireActivity()).getModules();
      this.recyclerView.setAdapter(new ModuleAdapter(modules));
      SwipeRefreshLayout swipeRefreshLayout = Objects.requireNonNull(view.findViewById(R.id.swipeContainer));
      // The layout contains a SwipeRefreshLayout, but the pull gesture is turned off, so this list
      // is never refreshed through it.
      swipeRefreshLayout.setEnabled(false);
      return view;
   }

   private final class ModuleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final TextView moduleTextView;
      private final ImageView itemImage;
      /**
       * Set in bind and read in onClick; it stays null until the holder is first bound.
       */
      private CourseModule module;

      public ModuleHolder(View view) {
         super(view);
         Objects.requireNonNull(view, "view");
         this.moduleTextView = Objects.requireNonNull(this.itemView.findViewById(R.id.title));
         this.itemImage = Objects.requireNonNull(this.itemView.findViewById(R.id.image));
         this.itemView.setOnClickListener(this);
      }

      public final void bind(CourseModule moduleItem) {
         Objects.requireNonNull(moduleItem, "moduleItem");
         this.module = moduleItem;
         this.moduleTextView.setText(moduleItem.getName());
         // default_not_available is passed as the fallback resource for the module image.
         ExtensionKt.loadImageFromUrl(this.itemImage, moduleItem.getFormatImageUrl(), R.drawable.default_not_available);
      }

      @Override
      public void onClick(View view) {
         CourseLessonNavigationActivity activity = (CourseLessonNavigationActivity)CourseLessonModuleListFragment.this.requireActivity();
         // The module is set before setLessonTab is called, so the host already holds the new
         // module when it switches tabs.
         activity.setCurrentModule(this.module);
         activity.setLessonTab();
      }
   }

   private final class ModuleAdapter extends RecyclerView.Adapter<ModuleHolder> {
      private List<CourseModule> modules;

      /**
       * Keeps the caller's list itself, so the rows mirror the host's own list from getModules.
       */
      public ModuleAdapter(List<CourseModule> modules) {
         super();
         Objects.requireNonNull(modules, "modules");
         this.modules = modules;
      }

      public final List<CourseModule> getModules() {
         return this.modules;
      }

      public final void setModules(List<CourseModule> modules) {
         Objects.requireNonNull(modules, "modules");
         this.modules = modules;
      }

      @Override
      public int getItemCount() {
         return this.modules.size();
      }

      @Override
      public ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Objects.requireNonNull(parent, "parent");
         View view = CourseLessonModuleListFragment.this.getLayoutInflater().inflate(R.layout.list_item_course_module, parent, false);
         return new ModuleHolder(view);
      }

      @Override
      public void onBindViewHolder(ModuleHolder holder, int position) {
         Objects.requireNonNull(holder, "holder");
         // RecyclerView only passes positions below getItemCount(), which is the size of this same
         // list.
         holder.bind(this.modules.get(position));
      }
   }
}
