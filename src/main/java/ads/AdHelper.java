package ads;

public class AdHelper {
}
