package app.download.exception;

public class ResultCode {
}
