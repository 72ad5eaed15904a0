#!/usr/bin/env python3
"""The Android part of the Maven build (generate-sources), since no Android SDK runs here.

1. Unzips each AAR's classes.jar and libs/*.jar into the class output (test-only AARs into the
   test class output), so that javac and Surefire see them.
2. Copies each AAR's res/ and rewrites what Debian's aapt 10 can't read (see shared notes in
   README): macros, <id> tags, API 30+ folders, attributes and style items, inline <aapt:attr>.
3. Runs aapt over the app's res/ and the libraries' res/, writing the app's R and resources.ap_.
4. Writes one small R class per library package from that library's R.txt, with aapt's ids.
5. Points Robolectric at the manifest and resources (com/android/tools/test_config.properties).
"""
import argparse
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
from xml.dom import minidom

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29  # the API level of Debian's framework-res.apk


def read_paths(path):
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def aar_name(path):
    return os.path.splitext(os.path.basename(path))[0]


def stamp_ok(stamp, source):
    return os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(source)


def touch(stamp):
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, "w").close()


def unzip_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name.startswith("META-INF/") and not name.startswith("META-INF/services/"):
                continue
            if name.endswith("module-info.class"):
                continue
            target = os.path.join(dest, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with jar.open(entry) as src, open(target, "wb") as out:
                shutil.copyfileobj(src, out)


def extract_classes(aar, dest, stamps):
    stamp = os.path.join(stamps, aar_name(aar) + "." + os.path.basename(dest))
    if stamp_ok(stamp, aar) and os.path.isdir(dest):
        return
    import io
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                unzip_jar(io.BytesIO(z.read(name)), dest)
    touch(stamp)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+)", out))


class ResRewriter:
    """Rewrites one library's res/ copy for aapt 10."""

    def __init__(self, known_android_attrs):
        self.known = known_android_attrs
        self.renamed = set()    # android:X attrs renamed to local android_X in styleables

    def unknown(self, name):
        return name.startswith("android:") and name[8:] not in self.known

    def rewrite(self, src, dest):
        if os.path.exists(dest):
            shutil.rmtree(dest)
        macros = {}
        for path in glob.glob(os.path.join(src, "values*", "*.xml")):
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
                macros[name] = value.strip()
        for folder in sorted(os.listdir(src)):
            m = re.search(r"-v(\d+)$", folder) or re.search(r"-v(\d+)-", folder)
            if m and int(m.group(1)) > MAX_API:
                continue
            for fname in sorted(os.listdir(os.path.join(src, folder))):
                path = os.path.join(src, folder, fname)
                target = os.path.join(dest, folder, fname)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                if not fname.endswith(".xml"):
                    shutil.copyfile(path, target)
                    continue
                text = open(path, encoding="utf-8").read()
                for _ in range(3):
                    text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                if folder.startswith("values"):
                    text = self.values(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                    text = re.sub(r'\s(android:\w+)="[^"]*"',
                                  lambda m: "" if self.unknown(m.group(1)) else m.group(0), text)
                    if "<aapt:attr" in text:
                        text = self.inline(text, os.path.join(dest, "drawable"), os.path.splitext(fname)[0])
                open(target, "w", encoding="utf-8").write(text)

    def values(self, text):
        text = re.sub(r"\s*<macro name=[^>]*>[^<]*</macro>", "", text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>([^<]*)</id>', r'<item type="id" name="\1">\2</item>', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'\s*<item name="(android:\w+)"[^>]*?(/>|>[^<]*</item>)',
                      lambda m: "" if self.unknown(m.group(1)) else m.group(0), text, flags=re.S)
        text = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", self.styleable, text, flags=re.S)
        return text

    def styleable(self, m):
        seen = set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(1)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name.startswith("android:"):
                if self.unknown(name):
                    local = "android_" + name[8:]
                    self.renamed.add(local)
                    return '<attr name="%s"/>' % local
                return '<attr name="%s"/>' % name
            return a.group(0)

        return re.sub(r"<attr\b([^>]*?)(/>|>.*?</attr>)", attr, m.group(0), flags=re.S)

    def inline(self, text, drawables, base):
        doc = minidom.parseString(text.encode("utf-8"))
        count = [0]

        def walk(node):
            for child in list(node.childNodes):
                if child.nodeType != child.ELEMENT_NODE:
                    continue
                if child.tagName == "aapt:attr":
                    part = [c for c in child.childNodes if c.nodeType == c.ELEMENT_NODE][0]
                    count[0] += 1
                    name = "%s__inline_%d" % (base, count[0])
                    for attr, value in doc.documentElement.attributes.items():
                        if attr.startswith("xmlns:") and not part.hasAttribute(attr):
                            part.setAttribute(attr, value)
                    walk(part)
                    os.makedirs(drawables, exist_ok=True)
                    with open(os.path.join(drawables, name + ".xml"), "w", encoding="utf-8") as f:
                        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + part.toxml())
                    node.setAttribute(child.getAttribute("name"), "@drawable/" + name)
                    node.removeChild(child)
                else:
                    walk(child)

        walk(doc.documentElement)
        if doc.documentElement.hasAttribute("xmlns:aapt"):
            doc.documentElement.removeAttribute("xmlns:aapt")
        return '<?xml version="1.0" encoding="utf-8"?>\n' + doc.documentElement.toxml()


def defined_and_referenced_attrs(res_dirs):
    """Attributes defined with a format (or at top level), and those only referenced."""
    defined, referenced = set(), set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            text = open(path, encoding="utf-8").read()
            for rest in re.findall(r"<attr\b([^>]*)>", text):
                name = re.search(r'name="([^"]+)"', rest).group(1)
                if "format=" in rest or not rest.strip().endswith("/"):
                    defined.add(name)
                else:
                    referenced.add(name)
            text_top = re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", "", text, flags=re.S)
            for rest in re.findall(r"<attr\b([^>]*)>", text_top):
                defined.add(re.search(r'name="([^"]+)"', rest).group(1))
            for style in re.findall(r"<style\b.*?</style>", text, flags=re.S):
                referenced.update(re.findall(r'<item name="([\w.]+)"', style))
    return defined, referenced


def write_library_r(pkg, lib_rtxt, app_symbols, r_sources):
    lines = []
    types = {}
    for line in open(lib_rtxt):
        parts = line.split(None, 3)
        if len(parts) < 3:
            continue
        kind, rtype, name = parts[0], parts[1], parts[2]
        types.setdefault(rtype, []).append((kind, name))
    lines.append("/* R of %s, written by tools/android_build.py from the library's R.txt with aapt's ids. */" % pkg)
    lines.append("package %s;\n" % pkg)
    lines.append("public final class R {")
    for rtype in sorted(types):
        lines.append("  public static final class %s {" % rtype)
        for kind, name in types[rtype]:
            value = app_symbols.get((rtype, name))
            if kind == "int[]":
                lines.append("    public static int[] %s = { %s };" % (name, value or ""))
            else:
                lines.append("    public static int %s = %s;" % (name, value or "0"))
        lines.append("  }")
    lines.append("}")
    target = os.path.join(r_sources, pkg.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(target), exist_ok=True)
    open(target, "w").write("\n".join(lines) + "\n")


def main():
    ap = argparse.ArgumentParser()
    for a in ("basedir", "out", "package", "classes", "test-classes", "r-sources"):
        ap.add_argument("--" + a, required=True)
    args = ap.parse_args()
    out, base = os.path.abspath(args.out), os.path.abspath(args.basedir)
    stamps = os.path.join(out, "stamps")
    aars = read_paths(os.path.join(out, "aars.txt"))
    test_aars = [a for a in read_paths(os.path.join(out, "test-aars.txt")) if a not in aars]

    for aar in aars:
        extract_classes(aar, args.classes, stamps)
    for aar in test_aars:
        extract_classes(aar, args.test_classes, stamps)

    # library resources, larger R.txt first (the first match wins)
    libs = []
    known = None
    for aar in aars:
        lib_dir = os.path.join(out, "aar", aar_name(aar))
        stamp = os.path.join(stamps, aar_name(aar) + ".res")
        if not stamp_ok(stamp, aar):
            if os.path.exists(lib_dir):
                shutil.rmtree(lib_dir)
            with zipfile.ZipFile(aar) as z:
                for name in z.namelist():
                    if name in ("AndroidManifest.xml", "R.txt") or name.startswith("res/"):
                        z.extract(name, os.path.join(lib_dir, "raw"))
            raw_res = os.path.join(lib_dir, "raw", "res")
            if os.path.isdir(raw_res):
                if known is None:
                    known = framework_attrs()
                rewriter = ResRewriter(known)
                rewriter.rewrite(raw_res, os.path.join(lib_dir, "res"))
                with open(os.path.join(lib_dir, "renamed.txt"), "w") as f:
                    f.write("\n".join(sorted(rewriter.renamed)))
            touch(stamp)
        manifest = open(os.path.join(lib_dir, "raw", "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = os.path.join(lib_dir, "raw", "R.txt")
        size = os.path.getsize(rtxt) if os.path.exists(rtxt) else 0
        libs.append((size, pkg, rtxt, os.path.join(lib_dir, "res"), os.path.join(lib_dir, "renamed.txt")))
    libs.sort(key=lambda l: -l[0])
    lib_res = [l[3] for l in libs if os.path.isdir(l[3])]

    # attributes that the libraries only reference, and the android:X renamed to android_X
    app_res = os.path.join(base, "src", "main", "res")
    defined, referenced = defined_and_referenced_attrs([app_res] + lib_res)
    for l in libs:
        if os.path.exists(l[4]):
            referenced.update(x for x in open(l[4]).read().split() if x)
    extra = sorted(n for n in referenced - defined if not n.startswith("android:"))
    extra_res = os.path.join(out, "extra-res")
    os.makedirs(os.path.join(extra_res, "values"), exist_ok=True)
    with open(os.path.join(extra_res, "values", "attrs_extra.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for n in extra:
            f.write('  <attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' % n)
        f.write("</resources>\n")

    gen = args.r_sources
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", out,
           "-F", os.path.join(out, "resources.ap_"),
           "--custom-package", args.package, "--min-sdk-version", "21", "--target-sdk-version", "34"]
    for res in [app_res] + lib_res + [extra_res]:
        if os.path.isdir(res):
            cmd += ["-S", res]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")

    symbols = {}
    for line in open(os.path.join(out, "R.txt")):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = parts[3].strip().strip("{}").strip()
    done = set()
    for size, pkg, rtxt, res, _ in libs:
        if pkg in done or pkg == args.package or not os.path.exists(rtxt) or size == 0:
            continue
        done.add(pkg)
        write_library_r(pkg, rtxt, symbols, gen)

    config = os.path.join(args.test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(out, "resources.ap_"))
        f.write("android_custom_package=%s\n" % args.package)


if __name__ == "__main__":
    main()
