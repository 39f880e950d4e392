package app.ad.download.api.base.config;

public interface DialogService {
}
