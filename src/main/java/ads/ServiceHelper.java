package ads;

public class ServiceHelper {
}
