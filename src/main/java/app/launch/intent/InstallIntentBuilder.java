package app.launch.intent;

public class InstallIntentBuilder {
}
