package app.download.model;

public class ResultStatus {
}
