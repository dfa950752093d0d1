#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks each copied AAR's classes.jar into
target/classes, copies its res/ with the four rewrites aapt 1 needs, and compiles src/main/res
with them into target/app.ap_ and the R classes of every package the code and the AARs use."""
import glob, os, re, shutil, subprocess, sys, zipfile

framework = sys.argv[1]
target = "target"
classes = os.path.join(target, "classes")
resroot = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
packages = ["com.galnovel.alipay", "com.galnovel.buy", "com.galnovel.login", "com.galnovel.publicutils",
            "com.galnovel.reward", "com.galnovel.share", "com.galnovel.userinfo", "com.galnovel.wealth",
            "com.galnovel.webpage", "com.galnovel.wxpay", "com.tarot.tarotreading", "io.rong.otherplugin"]

ATTR = re.compile(r'<attr\b[^>]*?(/>|>.*?</attr>)', re.S)


def dedupe_styleable(m):
    seen = set()

    def keep(a):
        name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if name in seen:
            return ""
        seen.add(name)
        return a.group(0)
    return ATTR.sub(keep, m.group(0))


def rewrite(path, text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    if "/layout" in path:
        text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, text, flags=re.S)


shutil.rmtree(resroot, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
resdirs = []
for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    stem = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "classes.jar" in names:
            jar = os.path.join(target, "aars", stem + ".jar")
            with open(jar, "wb") as f:
                f.write(z.read("classes.jar"))
            with zipfile.ZipFile(jar) as j:
                for n in j.namelist():
                    if n.endswith(".class") and not n.startswith("META-INF"):
                        j.extract(n, classes)
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if not res:
            continue
        packages.append(package)
        out = os.path.join(resroot, stem)
        for n in res:
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            data = z.read(n)
            if n.endswith(".xml"):
                data = rewrite(n, data.decode("utf-8")).encode("utf-8")
            with open(dest, "wb") as f:
                f.write(data)
        resdirs.append(os.path.join(out, "res"))

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-I", framework, "-S", "src/main/res"]
for d in resdirs:
    cmd += ["-S", d]
if os.path.isdir("src/main/assets"):
    cmd += ["-A", "src/main/assets"]
cmd += ["-F", os.path.join(target, "app.ap_"), "-J", gen,
        "--extra-packages", ":".join(sorted(set(packages)))]
status = subprocess.call(cmd)
# The app's Manifest class (its permission names) is in src/main/java; aapt's copy is dropped.
manifest_java = os.path.join(gen, "com", "galnovel", "fortunetarot", "Manifest.java")
if os.path.exists(manifest_java):
    os.remove(manifest_java)
sys.exit(status)
