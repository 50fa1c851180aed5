package app.widget;

/** The common base of HeaderView and FooterView. */
public abstract class BaseView {
}
