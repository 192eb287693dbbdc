/*
 * Groovy closure that wires Scaladoc packaging into a build. It adds the Scala main source set to
 * srcJar and creates a Jar task named scaladocJar, configured by ScaladocClassifierClosure. It
 * then makes docsJar depend on that task and registers it through artifacts with
 * ScaladocArtifactClosure. The order matters, because the last two steps read a scaladocJar
 * property that only exists once the task is created. The nested closures receive this closure as
 * owner along with its thisObject, so their name lookups fall back through here.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.tasks.bundling.Jar;

class ScaladocClosure extends Closure implements GeneratedClosure {
    public ScaladocClosure(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        final CallSite[] callSites = $getCallSiteArray();
        // Reads sourceSets.main.scala inside out (slots 4, 3 and 2), then calls from on the srcJar
        // value through slot 0.
        callSites[0].call(callSites[1].callGroovyObjectGetProperty(this), callSites[2].callGetProperty(callSites[3].callGetProperty(callSites[4].callGroovyObjectGetProperty(this))));
        // Calls task with a map holding type Jar, the task name and the configuration closure,
        // matching Gradle's task(Map, String, Closure) form.
        callSites[5].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"type", Jar.class}), "scaladocJar", new ScaladocClassifierClosure(this, getThisObject()));
        // This runs after the task call, so the scaladocJar property already resolves when
        // docsJar's dependsOn receives it.
        callSites[6].call(callSites[7].callGroovyObjectGetProperty(this), callSites[8].callGroovyObjectGetProperty(this));
        return callSites[9].callCurrent(this, new ScaladocArtifactClosure(this, getThisObject()));
    }

    public Object doCall() throws Throwable {
        return doCall(null);
    }

    protected MetaClass $getStaticMetaClass() {
        if (getClass() != ScaladocClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = cachedClassInfo;
        if (info == null) {
            cachedClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void $createCallSiteArray_1(String[] names) {
        names[0] = "from";
        names[1] = "srcJar";
        names[2] = "scala";
        names[3] = "main";
        names[4] = "sourceSets";
        names[5] = "task";
        names[6] = "dependsOn";
        names[7] = "docsJar";
        names[8] = "scaladocJar";
        names[9] = "artifacts";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[10];
        $createCallSiteArray_1(names);

        return new CallSiteArray(ScaladocClosure.class, names);
    }

    public static transient boolean __$stMC;

    private static ClassInfo cachedClassInfo;

    private static SoftReference callSiteCache;

    // Call sites are held softly and rebuilt once the reference has been cleared.
    private static CallSite[] $getCallSiteArray() {
        CallSiteArray csa = callSiteCache != null ? (CallSiteArray) callSiteCache.get() : null;
        if (csa == null) {
            csa = createCallSiteArray();
            callSiteCache = new SoftReference<CallSiteArray>(csa);
        }
        return csa.array;
    }

}
