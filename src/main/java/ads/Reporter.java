package ads;

public class Reporter {
}
