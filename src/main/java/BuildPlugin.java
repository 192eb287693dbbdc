import groovy.lang.Reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.gradle.api.Action;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.scala.ScalaPlugin;
import org.gradle.api.tasks.GradleBuild;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.api.tasks.scala.ScalaCompile;

/**
 * The start: applied to a root project, it creates the closures of the build script and hands them
 * to Gradle. Every closure of a subproject is created with that subproject as owner and this object,
 * so the names it reads unqualified resolve on the subproject.
 */
public class BuildPlugin implements Plugin<Project> {
  /** The Scala versions that get an uploadCore task, in dotted form. */
  static final List<String> SCALA_VERSIONS = Arrays.asList("2.12.15", "2.12.20");

  public void apply(final Project project) {
    project.buildscript(new BuildscriptClosure(project, project));
    project.allprojects(new RootProjectClosure(project, project));
    project.subprojects(new Action<Project>() {
      public void execute(final Project p) {
        p.apply(map("plugin", "java"));
        p.getTasks().getByName("jar").configure(new LicenseNoticeCopyClosure(p, p));
        p.task(map("type", Jar.class), "srcJar", new SourcesJarClosure(p, p));
        Map<String, Object> javadocJar = map("type", Jar.class);
        javadocJar.put("dependsOn", "javadoc");
        p.task(javadocJar, "javadocJar", new JavadocClosure(p, p));
        p.task(map("dependsOn", "javadocJar"), "docsJar");
        p.artifacts(new ArchivesClosure(p, p));
        p.getPlugins().withType(ScalaPlugin.class, new ScaladocClosure(p, p));
        p.getTasks().withType(ScalaCompile.class, new Action<ScalaCompile>() {
          public void execute(ScalaCompile compile) {
            p.configure(compile.getScalaCompileOptions().getForkOptions(), new JvmArgsClosure(p, p));
          }
        });
      }
    });
    for (String version : SCALA_VERSIONS) {
      project.task(map("type", GradleBuild.class), "uploadCore_" + version.replace('.', '_'),
          new ProjectPropertiesClosure(project, project, new Reference(version)));
    }
    List<String> names = new ArrayList<String>();
    for (Project p : project.getSubprojects()) {
      names.add(p.getName());
    }
    project.task(map("dependsOn", DefaultGroovyMethods.collect(names, new JarClassifierClosure(project, project))), "jarAll");
    project.task(map("dependsOn", DefaultGroovyMethods.collect(names, new SourcesJarClassifierClosure(project, project))), "srcJarAll");
  }

  private static Map<String, Object> map(String key, Object value) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put(key, value);
    return map;
  }
}
