/*
 * A predicate over Candidate, which is a marker interface that declares no methods.
 */
package ads;

public interface Matcher2 {
  boolean matches(Candidate candidate);

  interface Candidate {
  }
}
