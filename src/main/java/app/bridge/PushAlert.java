/*
 * Immutable value holding a push alert's title, body and URL; equality, hash and string form are
 * built from all three fields.
 */
package app.bridge;

import runtime.NullChecks;

public final class PushAlert {
    public final String title;
    public final String body;
    public final String url;

    public PushAlert(String title, String body, String url) {
        this.title = title;
        this.body = body;
        this.url = url;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushAlert)) {
            return false;
        }
        PushAlert pushAlert = (PushAlert) obj;
        return NullChecks.areEqual(this.title, pushAlert.title) && NullChecks.areEqual(this.body, pushAlert.body) && NullChecks.areEqual(this.url, pushAlert.url);
    }

    @Override
    public final int hashCode() {
        // Fields are combined in order with factor 31, giving title*961 + body*31 + url, so
        // swapping title and body changes the hash.
        int i = this.title.hashCode() * 31;
        int i2 = (this.body.hashCode() + i) * 31;
        return this.url.hashCode() + i2;
    }

    @Override
    public final String toString() {
        return "PushAlert(title=" + this.title + ", body=" + this.body + ", url=" + this.url + ")";
    }
}
