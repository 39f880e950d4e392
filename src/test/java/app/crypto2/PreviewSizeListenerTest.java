package app.crypto2;

import static org.junit.Assert.assertEquals;

import com.orange.widget.master.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewSizeListenerTest {

    @Test
    public void aTapWithAnEmptyWidthIsIgnored() {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        activity.binding.heightInput.setText("120");
        activity.binding.submitButton.performClick();
        assertEquals(0, activity.binding.previewContainer.getChildCount());
    }
}
