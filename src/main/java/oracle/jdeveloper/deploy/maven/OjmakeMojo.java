/*
 * Maven goal, run by default in the compile phase, that builds an ojmake command line from the
 * plugin parameters, runs it as a child process, copies its combined output to the build log line
 * by line, and fails the build when the process exits non-zero.
 */
package oracle.jdeveloper.deploy.maven;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Executes Ojmake utility.
 *
 */
@Mojo(name = "ojmake", defaultPhase = LifecyclePhase.COMPILE)
public class OjmakeMojo extends AbstractMojo
{
  private List<String> params = new ArrayList<String>();

  @Parameter(defaultValue = "false", required = false)
  private boolean clean;

  @Parameter(defaultValue = "false", required = false)
  private boolean rebuild;

  @Parameter(defaultValue = "false", required = false)
  private boolean nodependents;

  /**
   * Executable path, by default read from the ojmake environment variable; it becomes the first
   * element of the command.
   */
  @Parameter(defaultValue = "${env.ojmake}", required = true)
  private String ojmake;

  @Parameter(required = false)
  private String files;

  @Parameter(required = false)
  private String option;

  public void execute() throws MojoExecutionException
  {

    if (ojmake != null)
      params.add(ojmake);

    if (clean)
      params.add("-clean");

    if (rebuild)
      params.add("-rebuild");

    if (nodependents)
      params.add("-nodependents");

    if (option != null)
      params.add("-option=" + option);

    // Added as a single argument, so a value containing spaces reaches the tool as one token, not
    // split into several.
    if (files != null)
      params.add(files);

    try
    {
      ProcessBuilder pb = new ProcessBuilder(params);
      getLog().info(pb.command().toString());
      // Merging stderr into stdout lets one reader drain all output, so the child cannot stall on
      // an unread error pipe.
      pb.redirectErrorStream(true);
      Process p = pb.start();
      try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream())))
      {
        String line = br.readLine();
        while (line != null)
        {
          getLog().info(line);
          line = br.readLine();
        }
      }

      // Reading to end of stream comes first; waiting here ensures exitValue below has a finished
      // process to report.
      p.waitFor();

      // Any non-zero exit code, negative ones included, fails the build.
      if (p.exitValue() != 0)
      {
        throw new MojoExecutionException("Ojmake ERRORLEVEL = " + p.exitValue());
      }
    }
    catch(Exception e)
    {
      // Start failures and I/O errors also end up here, and only their message is kept.
      throw new MojoExecutionException(e.getMessage());
    }
  }

}
