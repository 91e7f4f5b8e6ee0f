#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), from the project folder.

1. Unzips the classes of the AARs that maven-dependency-plugin copied into target/aar: the main ones into
   target/classes, the test-only ones into target/test-classes (kotlinc, javac and surefire all read those folders).
2. Copies each AAR's resources, mending what Debian's aapt (API 29) can't read, and runs aapt over them and
   src/main/res: R.java for the app and one R.java per library package (ids of the merged table), compiled
   into target/classes, and target/resources.ap_ with com/android/tools/test_config.properties for Robolectric.
3. Lays src/main/java, less the files listed in build/excluded.txt, into target/included-src for kotlinc.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.melnetor.checkout'


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
        for j in jars:
            with z.open(j) as f, zipfile.ZipFile(f) as jz:
                for n in jz.namelist():
                    if n.endswith('/') or (n.startswith('META-INF/') and not n.endswith('.kotlin_module')):
                        continue
                    jz.extract(n, dest)


def unpack_aars():
    main = sorted(os.listdir(os.path.join(T, 'aar/main')))
    test = sorted(set(os.listdir(os.path.join(T, 'aar/all'))) - set(main))
    stamp = os.path.join(T, 'aar/.unpacked')
    key = '\n'.join(main + ['--'] + test)
    if os.path.exists(stamp) and open(stamp).read() == key:
        return main
    for name in main:
        unzip_classes(os.path.join(T, 'aar/main', name), os.path.join(T, 'classes'))
    for name in test:
        unzip_classes(os.path.join(T, 'aar/all', name), os.path.join(T, 'test-classes'))
    open(stamp, 'w').write(key)
    return main


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r' android:attr/(\w+):', out))


def fix_values(text, known, macros):
    text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>\s*', '', text)
    text = re.sub(r'<dimen name=("[^"]*")>([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name=\1>\2</item>', text)
    # styleables that redeclare an android attribute with a format
    text = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', text)
    # attributes newer than the framework aapt reads
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else '', text)
    return text


def fix_xml(text, known):
    text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)


def copy_res(aar, dest, known):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            return package, rtxt, None
        macros = {}
        for n in res:
            if n.startswith('res/values') and n.endswith('.xml'):
                for k, v in re.findall(r'<macro name="([^"]*)">([^<]*)</macro>', z.read(n).decode()):
                    macros[k] = v
        for n in res:
            folder = n.split('/')[1]
            m = re.search(r'-v(\d+)(-|$)', folder)
            if m and int(m.group(1)) >= 30:
                continue
            data = z.read(n)
            if n.endswith('.xml'):
                text = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), data.decode())
                text = fix_values(text, known, macros) if folder.startswith('values') else fix_xml(text, known)
                data = text.encode()
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, 'wb').write(data)
    return package, rtxt, os.path.join(dest, 'res')


def symbols(rtxt):
    table = {}
    for line in rtxt.splitlines():
        parts = line.split(' ', 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3])
    return table


def write_r(package, wanted, merged, gen):
    types = {}
    for (typ, name), (kind, value) in wanted.items():
        kind, value = merged.get((typ, name), (kind, '0' if kind == 'int' else '{ }'))
        types.setdefault(typ, []).append((kind, name, value))
    body = [f'package {package};', 'public final class R {']
    for typ in sorted(types):
        body.append(f'  public static final class {typ} {{')
        for kind, name, value in sorted(types[typ], key=lambda e: e[1]):
            body.append(f'    public static final {kind} {name} = {value};')
        body.append('  }')
    body.append('}')
    path = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write('\n'.join(body) + '\n')
    return path


def resources(main_aars):
    stamp = os.path.join(T, 'res/.stamp')
    inputs = [os.path.join(ROOT, 'src/main/AndroidManifest.xml')]
    for d, _, fs in os.walk(os.path.join(ROOT, 'src/main/res')):
        inputs += [os.path.join(d, f) for f in fs]
    newest = max(os.path.getmtime(p) for p in inputs)
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest and os.path.exists(os.path.join(T, 'classes', *PACKAGE.split('.'), 'R.class')):
        return
    known = framework_attrs()
    shutil.rmtree(os.path.join(T, 'res'), ignore_errors=True)
    libs = []
    for name in main_aars:
        package, rtxt, res = copy_res(os.path.join(T, 'aar/main', name), os.path.join(T, 'res/aar', name[:-4]), known)
        libs.append((package, rtxt, res))
    gen = os.path.join(T, 'res/gen')
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src/main/res')]
    for _, _, res in libs:
        if res:
            cmd += ['-S', res]
    cmd += ['--auto-add-overlay', '--no-version-vectors', '-I', FRAMEWORK, '-F', os.path.join(T, 'resources.ap_'),
            '--output-text-symbols', gen]
    subprocess.run(cmd, check=True)
    merged = symbols(open(os.path.join(gen, 'R.txt')).read())
    sources = [os.path.join(gen, *PACKAGE.split('.'), 'R.java')]
    done = {PACKAGE}
    for package, rtxt, _ in libs:
        if rtxt.strip() and package not in done:
            done.add(package)
            sources.append(write_r(package, symbols(rtxt), merged, os.path.join(gen, 'lib')))
    subprocess.run(['javac', '-nowarn', '-d', os.path.join(T, 'classes')] + sources, check=True)
    cfg = os.path.join(T, 'test-classes/com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    open(cfg, 'w').write(f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n'
                         f'android_resource_apk={T}/resources.ap_\n'
                         f'android_custom_package={PACKAGE}\n')
    open(stamp, 'w').write('')


def sources():
    src = os.path.join(ROOT, 'src/main/java')
    dest = os.path.join(T, 'included-src')
    excluded = {l.strip() for l in open(os.path.join(ROOT, 'build/excluded.txt')) if l.strip() and not l.startswith('#')}
    wanted = set()
    for d, _, fs in os.walk(src):
        for f in fs:
            rel = os.path.relpath(os.path.join(d, f), ROOT)
            if rel not in excluded:
                wanted.add(os.path.relpath(os.path.join(d, f), src))
    for d, _, fs in os.walk(dest):
        for f in fs:
            rel = os.path.relpath(os.path.join(d, f), dest)
            if rel not in wanted:
                os.remove(os.path.join(d, f))
    for rel in wanted:
        a, b = os.path.join(src, rel), os.path.join(dest, rel)
        if not os.path.exists(b) or os.path.getmtime(b) != os.path.getmtime(a):
            os.makedirs(os.path.dirname(b), exist_ok=True)
            shutil.copy2(a, b)


if __name__ == '__main__':
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    os.makedirs(os.path.join(T, 'test-classes'), exist_ok=True)
    resources(unpack_aars())
    sources()
