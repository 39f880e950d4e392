package model;

public interface EmptyTaskOptions {
}
