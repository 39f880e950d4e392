package app.image.action;

public class Action {
}
