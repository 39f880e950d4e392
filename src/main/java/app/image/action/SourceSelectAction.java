package app.image.action;

import app.crypto2.StringDecoder;
import app.image.load.ImageRequest;

public class SourceSelectAction extends Action {
    @Override
    public void run(ImageRequest row) {
        Action next;
        if (row.options != null) {
            next = new MemoryLoadAction();
        } else {
            next = new NetworkFetchAction();
        }
        row.actions.add(next);
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
