package app.download.model;

public interface AdStorage {
}
