package ad.download.action;

public class ColorPickerDialog {
}
