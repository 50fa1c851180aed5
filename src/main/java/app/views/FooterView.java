/*
 * Declares a final BaseView subtype that adds no members.
 */
package app.views;

import app.widget.BaseView;

public final class FooterView extends BaseView {
}
