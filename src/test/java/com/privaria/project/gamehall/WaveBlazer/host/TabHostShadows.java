/*
 * Robolectric shadows that let tab screens start and switch their tab activities. The four empty
 * shadows replace Robolectric's own ones, so the framework's TabHost, TabSpec, TabActivity and
 * ActivityGroup code runs as it is. HostedActivities stands in for LocalActivityManager: it keeps
 * one activity controller per tab id, builds each one on first start with the hosting activity as
 * its parent, and pauses the current child before another one resumes. The hosting activity's
 * resume, pause, stop and destroy calls are passed on to the children through the dispatch
 * methods.
 */
package com.privaria.project.gamehall.WaveBlazer.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of tab screens: Robolectric's own TabHost / TabActivity shadows keep tabs in a list and never
 * start their activities. These empty shadows let the framework's tab code run, and the LocalActivityManager
 * shadow starts each tab's activity through Robolectric, with the TabActivity as its parent.
 */
public final class TabHostShadows {

	private TabHostShadows() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class HostedActivities {
		private Activity parent;
		/**
		 * Insertion order is kept, so stop and destroy reach the children in the order they were
		 * first started.
		 */
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private String currentId;
		/**
		 * Whether the current child is resumed; the dispatch methods check it so the child is
		 * never resumed or paused twice in a row.
		 */
		private boolean currentResumed;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> child = children.get(id);
			// Starting the tab that is already current changes no lifecycle state; child is
			// non-null because currentId is set only after the child is stored.
			if (id.equals(currentId)) {
				return child.get().getWindow();
			}
			// The current child is paused before another one is created or resumed, so at most one
			// child is resumed at a time.
			dispatchPause(false);
			if (child == null) {
				child = Robolectric.buildActivity(activityClass(intent), intent);
				// The parent is set before create, so the child's onCreate already sees the tab
				// activity as its parent.
				Shadows.shadowOf(child.get()).setParent(parent);
				child.create().start().postCreate(null).resume();
				children.put(id, child);
			} else {
				// An earlier child was only paused when another tab took over, so resuming it is
				// enough.
				child.resume();
			}
			currentId = id;
			currentResumed = true;
			return child.get().getWindow();
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> activityClass(Intent intent) {
			try {
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null until the first tab has been started.
			return currentId == null ? null : children.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> child = children.get(id);
			return child == null ? null : child.get();
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			// No child state is saved, so a recreated host starts its tabs fresh.
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			// Resumes the current child only if a pause left it paused.
			if (currentId != null && !currentResumed) {
				children.get(currentId).resume();
				currentResumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (currentId != null && currentResumed) {
				children.get(currentId).pause();
				currentResumed = false;
			}
		}

		@Implementation
		protected void dispatchStop() {
			// Every child is stopped, the paused ones included.
			for (ActivityController<? extends Activity> child : children.values()) {
				child.stop();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> child : children.values()) {
				child.destroy();
			}
			// After destroy the map is empty, so getActivity returns null for every id.
			children.clear();
		}
	}
}
