/*
 * Checks that OjmakeMojo runs the stub tool at stubs/ojmake with its clean, rebuild and option
 * flags plus a target file, and fails the build when the tool fails. Each test builds a fresh mojo
 * whose info log is captured into lines, and JUnit's new instance per test keeps that list empty
 * at the start.
 */
package oracle.jdeveloper.deploy.maven;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.SystemStreamLog;
import org.junit.Test;

public class OjmakeMojoTest
{
  private static final String TOOL = new File("stubs/ojmake").getAbsolutePath();

  private final List<String> lines = new ArrayList<String>();

  private OjmakeMojo mojo(String files) throws Exception
  {
    OjmakeMojo mojo = new OjmakeMojo();
    set(mojo, "ojmake", TOOL);
    set(mojo, "clean", true);
    set(mojo, "rebuild", true);
    set(mojo, "option", "x");
    set(mojo, "files", files);
    mojo.setLog(new SystemStreamLog()
    {
      @Override
      public void info(CharSequence line)
      {
        lines.add(line.toString());
      }
    });
    return mojo;
  }

  private static void set(Object o, String name, Object value) throws Exception
  {
    // getDeclaredField finds only fields declared on OjmakeMojo itself, not inherited ones.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, value);
  }

  @Test
  public void runsOjmakeWithFlagsAndLogsItsOutput() throws Exception
  {
    String pom = new File("pom.xml").getAbsolutePath();
    mojo(pom).execute();
    assertEquals("[" + TOOL + ", -clean, -rebuild, -option=x, " + pom + "]", lines.get(0));
    assertEquals("ojmake -clean -rebuild -option=x " + pom, lines.get(1));
  }

  @Test
  public void missingFileFailsTheBuild() throws Exception
  {
    try
    {
      mojo("missing.jws").execute();
      // AssertionError is not caught below, so a successful run fails the test.
      throw new AssertionError("no failure");
    }
    catch (MojoExecutionException e)
    {
      assertEquals("Ojmake ERRORLEVEL = 1", e.getMessage());
    }
  }
}
