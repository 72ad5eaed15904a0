/*
 * Walks view trees and hands each tagged view, with a ThemeStyle, to a TagInterpreter. The single
 * instance holds a provider. getCurrentStyle creates it lazily as a DefaultThemeProvider unless
 * setProvider installed one first. applyTags, applyInterpreter, applyTagWith, applyTag and
 * applyTagOrDefault call getCurrentStyle before dispatching, while applyStyle called directly
 * needs a provider already in place.
 */
package app.theme;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

import app.thread.ThreadUtil;
import executor.BackgroundExecutor;

public class ThemeManager {
	private ThemeProvider themeProvider;
	private volatile static ThemeManager instance;
	private final Set registeredViews = new HashSet();

	private final byte[] lock = new byte[0];

	/**
	 * 混合处理一个View的Tag
	 */
	private void dispatchTag(View view, ThemeStyle style, TagInterpreter interpreter, Object tag) {
		// The caller's interpreter settles the tag only when it returns true. A null interpreter
		// or a false result passes the tag to the provider's interpreter, which can also be null
		// and leave the tag unhandled. themeProvider must be non-null here.
		if (interpreter != null) {
			if (interpreter.interpretTag(style, tag, view)) {
				return;
			}
		}
		interpreter = themeProvider.getTagInterpreter();
		if (interpreter != null) {
			interpreter.interpretTag(style, tag, view);
		}
	}

	public static ThemeManager getInstance() {
		// Double-checked locking on the volatile field creates exactly one instance, even when
		// several threads ask at once.
		if (instance == null) {
			synchronized (ThemeManager.class) {
				if (instance == null) {
					instance = new ThemeManager();
				}
			}
		}
		return instance;
	}

	private ThemeManager() {
	}

	public void applyTags(View rootView) {
		applyStyle(rootView, getCurrentStyle(), null);
	}

	public void applyStyle(View view, ThemeStyle style, TagInterpreter interpreter) {
		if (view == null) {
			return;
		}
		Object tag = view.getTag();

		// A view tagged "ignore" is skipped together with its whole subtree. An untagged view is
		// not styled itself, but its children still are.
		if ("ignore".equals(tag)) {
			return;
		}

		if (tag != null) {
			dispatchTag(view, style, interpreter, tag);
		}

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int u = 0; u < group.getChildCount(); u++) {
				View child = group.getChildAt(u);
				applyStyle(child, style, interpreter);
			}
		}
	}

	public void applyTagOrDefault(View view, ThemeStyle style, TagInterpreter interpreter, Object tag) {
		if (interpreter == null) {
			// Called only so that a provider exists before it is read. The interpreter receives
			// the style passed in, and a false result here is not handed on to another
			// interpreter.
			getCurrentStyle();
			interpreter = themeProvider.getTagInterpreter();
		}
		if (interpreter != null) {
			interpreter.interpretTag(style, tag, view);
		}
	}


	public void applyInterpreter(View view, TagInterpreter interpreter) {
		applyStyle(view, getCurrentStyle(), interpreter);
	}

	public void applyTagWith(View view, TagInterpreter interpreter, Object tag) {
		dispatchTag(view, getCurrentStyle(), interpreter, tag);
	}

	public void applyTag(View view, Object tag) {
		dispatchTag(view, getCurrentStyle(), null, tag);
	}

	/**
	 * 获取当前主题态样式配色
	 */
	public ThemeStyle getCurrentStyle() {
		if (themeProvider == null) {
			synchronized (lock) {
				if (themeProvider == null) {
					themeProvider = new DefaultThemeProvider();
				}
			}
		}
		return themeProvider.getStyle();
	}

	public ThemeProvider getProvider() {
		return themeProvider;
	}

	public void setProvider(ThemeProvider provider, boolean forceSet) {
		synchronized (lock) {
			// With forceSet false a provider is installed only when none exists, so it cannot
			// replace a default that getCurrentStyle has already created.
			if (forceSet || themeProvider == null) {
				themeProvider = provider;
			}
		}
	}

	public void applyStyleAsync(final ThemeStyle style) {
		// A provider must already be set, because this path does not create the default one. Off
		// the main thread the call is posted to the main thread and returns before setStyle
		// runs.
		if (ThreadUtil.isMainThread()) {
			themeProvider.setStyle(style);
		} else {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    themeProvider.setStyle(style);
                }
            });
        }
    }
}
