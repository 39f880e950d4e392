package payload;

public class CtaInfo {
}
