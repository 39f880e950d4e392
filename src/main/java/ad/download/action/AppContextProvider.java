package ad.download.action;

public class AppContextProvider {
}
