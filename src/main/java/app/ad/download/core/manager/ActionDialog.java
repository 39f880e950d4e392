package app.ad.download.core.manager;

import ad.download.action.AppContextProvider;

/** The ad download layer's global configuration under the name some callers use. */
public class ActionDialog extends AppContextProvider {
}
