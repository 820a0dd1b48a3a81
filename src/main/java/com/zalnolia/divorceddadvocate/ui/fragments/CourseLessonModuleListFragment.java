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

import qa.g_2;

/**
 * Lists the modules of the host CourseLessonNavigationActivity. Choosing one makes it the current
 * module and moves to the lesson tab.
 */
public final class CourseLessonModuleListFragment extends Fragment {
   private RecyclerView recyclerView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      g_2.e(inflater, "inflater");
      View view = inflater.inflate(R.layout.fragment_base_list, container, false);
      View findViewById = view.findViewById(R.id.recycler_view);
      g_2.d(findViewById, "view.findViewById(R.id.recycler_view)");
      this.recyclerView = (RecyclerView)findViewById;
      RecyclerView recyclerView = this.recyclerView;
      if (recyclerView == null) {
         g_2.q("recyclerView");
         recyclerView = null;
      }

      recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      // Modules are read once, when the view is created. Later changes in the activity appear only
      // after the view is rebuilt.
      List<CourseModule> modules = ((CourseLessonNavigationActivity)this.requireActivity()).getModules();
      recyclerView = this.recyclerView;
      if (recyclerView == null) {
         g_2.q("recyclerView");
         recyclerView = null;
      }

      recyclerView.setAdapter(new CourseLessonModuleListFragment.ModuleAdapter(modules));
      findViewById = view.findViewById(R.id.swipeContainer);
      g_2.d(findViewById, "view.findViewById(R.id.swipeContainer)");
      ((SwipeRefreshLayout)findViewById).setEnabled(false);
      return view;
   }

   /**
    * Row for one module; it keeps the bound module so the click handler knows which one was
    * chosen.
    */
   private final class ModuleHolder extends RecyclerView.e0_2 implements View.OnClickListener {
      private final TextView moduleTextView;
      private final ImageView itemImage;
      private CourseModule module;

      public ModuleHolder(View view) {
         super(view);
         g_2.e(view, "view");
         View titleView = this.itemView.findViewById(R.id.title);
         g_2.d(titleView, "itemView.findViewById(R.id.title)");
         this.moduleTextView = (TextView)titleView;
         titleView = this.itemView.findViewById(R.id.image);
         g_2.d(titleView, "itemView.findViewById(R.id.image)");
         this.itemImage = (ImageView)titleView;
         this.itemView.setOnClickListener(this);
      }

      public final void bind(CourseModule moduleItem) {
         g_2.e(moduleItem, "module");
         this.module = moduleItem;
         this.moduleTextView.setText(moduleItem.getName());
         ExtensionKt.loadImageFromUrl(this.itemImage, moduleItem.getFormatImageUrl(), R.drawable.default_not_available);
      }

      @Override
      public void onClick(View view) {
         CourseLessonNavigationActivity activity = (CourseLessonNavigationActivity)CourseLessonModuleListFragment.this.requireActivity();
         CourseModule currentModule = this.module;
         if (currentModule == null) {
            g_2.q("module");
            currentModule = null;
         }

         // The current module is set before the tab switch, so the lesson list reads the new
         // module when it next fills itself on resume.
         activity.setCurrentModule(currentModule);
         ((CourseLessonNavigationActivity)CourseLessonModuleListFragment.this.requireActivity()).setLessonTab();
      }
   }

   /**
    * Adapter over the activity's module list, shown in the order the activity gives.
    */
   private final class ModuleAdapter extends RecyclerView.h_2<ModuleHolder> {
      private List<CourseModule> modules;

      public ModuleAdapter(List<CourseModule> modules) {
         super();
         g_2.e(modules, "modules");
         this.modules = modules;
      }

      public final List<CourseModule> getModules() {
         return this.modules;
      }

      public final void setModules(List<CourseModule> modules) {
         g_2.e(modules, "<set-?>");
         this.modules = modules;
      }

      @Override
      public int getItemCount() {
         return this.modules.size();
      }

      @Override
      public CourseLessonModuleListFragment.ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         g_2.e(parent, "parent");
         View view = CourseLessonModuleListFragment.this.getLayoutInflater().inflate(R.layout.list_item_course_module, parent, false);
         CourseLessonModuleListFragment fragment = CourseLessonModuleListFragment.this;
         g_2.d(view, "view");
         return fragment.new ModuleHolder(view);
      }

      @Override
      public void onBindViewHolder(CourseLessonModuleListFragment.ModuleHolder holder, int position) {
         g_2.e(holder, "holder");
         holder.bind(this.modules.get(position));
      }
   }
}
