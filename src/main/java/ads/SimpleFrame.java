package ads;

public class SimpleFrame {
}
