// Stand-in for the payment SDK's page stack (not served): the pages under the one shown, newest on top.
package e.a.b.dialog;

import java.util.Stack;

public class PageHistory {
    public final Stack<WebPageView> pages = new Stack<>();

    public boolean isEmpty() {
        return pages.isEmpty();
    }
}
