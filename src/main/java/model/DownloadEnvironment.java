package model;

public interface DownloadEnvironment {
}
