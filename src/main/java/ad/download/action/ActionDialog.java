package ad.download.action;

/** The ad download layer's global configuration under the name some callers use. */
public class ActionDialog extends AppContextProvider {
}
