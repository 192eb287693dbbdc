/*
 * Builds a small multi-project tree in a temporary folder, applies BuildPlugin to its root and
 * checks the tasks, repositories and artifacts that the plugin leaves on each project. The setup
 * writes the build script fragment, LICENSE, NOTICE and one Java and one Scala source before any
 * project exists, and creates both subprojects before the plugin is applied. Each test then reads
 * the configured model directly. The helpers at the end turn tasks into resolved dependency sets
 * and archives into classifier sets, so the assertions compare plain collections.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.artifacts.PublishArtifact;
import org.gradle.api.artifacts.repositories.ArtifactRepository;
import org.gradle.api.artifacts.repositories.MavenArtifactRepository;
import org.gradle.api.tasks.GradleBuild;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.api.tasks.javadoc.Javadoc;
import org.gradle.api.tasks.scala.ScalaCompile;
import org.gradle.plugins.ide.idea.IdeaPlugin;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildPluginTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File dir;
  private Project root;
  private Project core;
  private Project clients;

  @Before
  public void applyPlugin() throws IOException {
    // JUnit creates a fresh folder for each test, so every test starts from the same files and
    // projects.
    dir = folder.getRoot();
    // The repository name 'fromScript' is the marker that buildscriptTakesMavenCentralAndTheScript
    // looks for to prove this file was applied.
    write("gradle/buildscript.gradle", "repositories { maven { name 'fromScript'; url 'repo' } }\n");
    write("LICENSE", "licence\n");
    write("NOTICE", "notice\n");
    write("core/src/main/java/core/A.java", "package core; class A {}\n");
    write("core/src/main/scala/core/B.scala", "package core\nobject B\n");
    root = ProjectBuilder.builder().withProjectDir(dir).build();
    // Both subprojects must exist before the plugin is applied, because apply collects subproject
    // names at that moment for jarAll and srcJarAll; a subproject added later would be missing
    // from their dependencies.
    core = ProjectBuilder.builder().withParent(root).withName("core").withProjectDir(new File(dir, "core")).build();
    clients = ProjectBuilder.builder().withParent(root).withName("clients").withProjectDir(new File(dir, "clients")).build();
    root.apply(Collections.singletonMap("plugin", BuildPlugin.class));
  }

  @Test
  public void buildscriptTakesMavenCentralAndTheScript() {
    Set<String> names = root.getBuildscript().getRepositories().getNames();
    // Passing the names as the message shows the full repository list when the assertion fails.
    assertTrue(names.toString(), names.contains("MavenRepo"));
    assertTrue(names.toString(), names.contains("fromScript"));
  }

  @Test
  public void everyProjectGetsIdeaAndMavenCentral() {
    for (Project p : Arrays.asList(root, core)) {
      assertTrue(p.getPlugins().hasPlugin(IdeaPlugin.class));
      ArtifactRepository repo = p.getRepositories().getByName("MavenRepo");
      assertTrue(((MavenArtifactRepository) repo).getUrl().toString().contains("repo.maven.apache.org"));
    }
  }

  @Test
  public void jarTakesLicenseAndNotice() {
    Set<File> files = jar(core, "jar").getSource().getFiles();
    assertTrue(files.contains(new File(dir, "LICENSE")));
    assertTrue(files.contains(new File(dir, "NOTICE")));
  }

  @Test
  public void srcJarTakesJavaSourcesLicenseAndNotice() {
    Jar srcJar = jar(core, "srcJar");
    assertEquals("sources", srcJar.getClassifier());
    assertTrue(srcJar.getSource().getFiles().containsAll(
        files(new File(dir, "LICENSE"), new File(dir, "NOTICE"), new File(dir, "core/src/main/java/core/A.java"))));
  }

  @Test
  public void javadocJarTakesJavadocOutput() throws IOException {
    Jar javadocJar = jar(core, "javadocJar");
    Javadoc javadoc = (Javadoc) core.getTasks().getByName("javadoc");
    File page = new File(javadoc.getDestinationDir(), "index.html");
    // The page is written after the plugin has configured the task, and before the jar's source
    // files are read, because getFiles lists only files that exist on disk.
    page.getParentFile().mkdirs();
    Files.write(page.toPath(), "docs".getBytes("UTF-8"));
    assertEquals("javadoc", javadocJar.getClassifier());
    assertTrue(javadocJar.getSource().getFiles().containsAll(files(new File(dir, "LICENSE"), new File(dir, "NOTICE"), page)));
    assertTrue(dependencies(javadocJar).contains(javadoc));
    assertTrue(dependencies(core.getTasks().getByName("docsJar")).contains(javadocJar));
  }

  @Test
  public void archivesHoldSourcesAndJavadocJars() {
    // The main jar carries no classifier, which classifiers maps to "", so the three entries are
    // the plain jar, srcJar and javadocJar.
    assertEquals(new HashSet<String>(Arrays.asList("", "sources", "javadoc")), classifiers(clients));
  }

  @Test
  public void scalaAddsScaladocJarOnlyWhereApplied() {
    // The Scala plugin is applied only after BuildPlugin ran, so this checks that the scaladoc
    // setup also reacts to a plugin applied later.
    core.apply(Collections.singletonMap("plugin", "scala"));
    Jar scaladocJar = jar(core, "scaladocJar");
    assertEquals("scaladoc", scaladocJar.getClassifier());
    assertTrue(scaladocJar.getSource().getFiles().contains(new File(dir, "LICENSE")));
    assertTrue(dependencies(core.getTasks().getByName("docsJar")).contains(scaladocJar));
    assertTrue(classifiers(core).contains("scaladoc"));
    assertTrue(jar(core, "srcJar").getSource().getFiles().contains(new File(dir, "core/src/main/scala/core/B.scala")));

    // findByName returns null instead of throwing, so this confirms clients, which never got the
    // Scala plugin, has no scaladoc task.
    assertNull(clients.getTasks().findByName("scaladocJar"));
    assertFalse(classifiers(clients).contains("scaladoc"));
  }

  @Test
  public void scalaCompileForksWithMemoryAndJvmArgs() {
    core.apply(Collections.singletonMap("plugin", "scala"));
    ScalaCompile compile = (ScalaCompile) core.getTasks().getByName("compileScala");
    assertEquals("1g", compile.getScalaCompileOptions().getForkOptions().getMemoryMaximumSize());
    assertEquals(Arrays.asList("-XX:MaxPermSize=512m", "-Xss2m"), compile.getScalaCompileOptions().getForkOptions().getJvmArgs());
  }

  @Test
  public void uploadCoreRunsCoreUploadPerScalaVersion() {
    // The count is pinned so a change to the version list is noticed here as well as in the loop.
    assertEquals(2, BuildPlugin.SCALA_VERSIONS.size());
    for (String version : BuildPlugin.SCALA_VERSIONS) {
      // The task name swaps dots for underscores, so "2.12.15" is looked up as
      // "uploadCore_2_12_15".
      GradleBuild upload = (GradleBuild) root.getTasks().getByName("uploadCore_" + version.replace('.', '_'));
      // Both paths are normalized so redundant segments such as "." cannot make equal files
      // compare unequal.
      assertEquals(new File(dir, "build.gradle").toPath().normalize(), upload.getBuildFile().toPath().normalize());
      assertEquals(Collections.singletonList("core:uploadArchives"), upload.getTasks());
      // The closure puts a GString there, so the map is read untyped.
      assertEquals(version, ((Map<?, ?>) upload.getStartParameter().getProjectProperties()).get("scalaVersion").toString());
    }
  }

  @Test
  public void jarAllAndSrcJarAllDependOnEverySubproject() {
    // Set equality also fails if jarAll picks up any task beyond the two subproject jars.
    assertEquals(new HashSet<Task>(Arrays.asList(jar(core, "jar"), jar(clients, "jar"))), dependencies(root.getTasks().getByName("jarAll")));
    assertEquals(new HashSet<Task>(Arrays.asList(jar(core, "srcJar"), jar(clients, "srcJar"))), dependencies(root.getTasks().getByName("srcJarAll")));
  }

  private void write(String path, String text) throws IOException {
    File file = new File(dir, path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
  }

  private static Jar jar(Project p, String name) {
    return (Jar) p.getTasks().getByName(name);
  }

  private static Set<File> files(File... files) {
    return new HashSet<File>(Arrays.asList(files));
  }

  private static Set<? extends Task> dependencies(Task task) {
    // getDependencies resolves each dependsOn entry, including names and paths, into the actual
    // Task objects.
    return task.getTaskDependencies().getDependencies(task);
  }

  private static Set<String> classifiers(Project p) {
    Set<String> classifiers = new HashSet<String>();
    for (PublishArtifact artifact : p.getConfigurations().getByName("archives").getAllArtifacts()) {
      // A missing classifier is stored as "" so assertions can use ordinary strings.
      classifiers.add(artifact.getClassifier() == null ? "" : artifact.getClassifier());
    }
    return classifiers;
  }
}
