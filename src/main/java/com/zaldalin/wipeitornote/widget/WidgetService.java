/*
 * Builds a WidgetListViewsFactory for each factory request, passing along the binding intent whose
 * data URI identifies the widget.
 */
package com.zaldalin.wipeitornote.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import remoteviews.WidgetListViewsFactory;

public class WidgetService extends RemoteViewsService {
    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetListViewsFactory(
                WidgetService.this, intent);
    }
}
